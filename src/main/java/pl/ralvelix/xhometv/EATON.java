/*
 * Defines only integer constants for a framed message protocol. They cover byte positions inside a
 * frame, packet type codes and their lengths, command, config and status ids, event and receive
 * codes, priorities, bit masks, serial framing bytes and device type numbers. The class holds no
 * state and no methods, so other code reads the fields by name. Every position index is derived
 * from I_MGW_PAYLOAD. Many groups reuse the same numbers, so a value only has meaning together
 * with the packet type and field it was read from.
 */
package pl.ralvelix.xhometv;

public class EATON {

    /*
     *   ETN definitions
     */
    public static final int ETN_VENDOR_ID = 0x188A;
    public static final int ETN_PRODUCT_ID = 0x1101;

    //hardware revision
    public static final int HARDWARE_REV_16K = 0;
    /**
     * With the 16K entry above, the four revisions take 0 to 3: both 32K entries have bit 1 set
     * and both PCB3 entries have bit 0 set, so renumbering one changes the result of any test on
     * those bits.
     */
    public static final int HARDWARE_REV_16K_PCB3 = 1;
    public static final int HARDWARE_REV_32K = 2;
    public static final int HARDWARE_REV_32K_PCB3 = 3;

    //Eaton Transport Layer messages
    public static final int I_MGW_LEN = 1;
    /**
     * Frame positions: length at index 1, packet type at index 2, payload from index 3; index 0
     * has no name here.
     */
    public static final int I_MGW_TYPE = 2;
    public static final int I_MGW_PAYLOAD = 3;

    /**
     * Transmit offsets add to I_MGW_PAYLOAD: datapoint 3, event 4, event data 5 and priority 9,
     * leaving indices 5 to 8 for event data; changing I_MGW_PAYLOAD moves every derived index in
     * this class together.
     */
    public static final int I_MGW_TX_DATAPOINT = (I_MGW_PAYLOAD + 0);
    public static final int I_MGW_TX_EVENT = (I_MGW_PAYLOAD + 1);
    public static final int I_MGW_TX_EVENT_DATA = (I_MGW_PAYLOAD + 2);
    public static final int I_MGW_TX_PRIORITY = (I_MGW_PAYLOAD + 6);

    /**
     * Config payload: type at index 3, mode at index 4.
     */
    public static final int I_MGW_CF_TYPE = (I_MGW_PAYLOAD + 0);
    public static final int I_MGW_CF_MODE = (I_MGW_PAYLOAD + 1);

    /**
     * Status payload: type at 3, status at 4, data from 5.
     */
    public static final int I_MGW_ST_TYPE = (I_MGW_PAYLOAD + 0);
    public static final int I_MGW_ST_STATUS = (I_MGW_PAYLOAD + 1);
    public static final int I_MGW_ST_DATA = (I_MGW_PAYLOAD + 2);

    /**
     * Receive payload: datapoint 3, message type 4, data type 5, short info 6, data from 7, RSSI
     * 11, battery 12, so indices 7 to 10 hold data.
     */
    public static final int I_MGW_RX_DATAPOINT = (I_MGW_PAYLOAD + 0);
    public static final int I_MGW_RX_MSG_TYPE = (I_MGW_PAYLOAD + 1);
    public static final int I_MGW_RX_DATA_TYPE = (I_MGW_PAYLOAD + 2);
    public static final int I_MGW_RX_INFO_SHORT = (I_MGW_PAYLOAD + 3);
    public static final int I_MGW_RX_DATA = (I_MGW_PAYLOAD + 4);
    public static final int I_MGW_RX_RSSI = (I_MGW_PAYLOAD + 8);
    public static final int I_MGW_RX_BATTERY = (I_MGW_PAYLOAD + 9);

    /**
     * Same value as I_MGW_LEN, so both names refer to index 1.
     */
    public static final int I_START = 1;

    /**
     * All four codes exceed 0x7F, and Java bytes are signed: 0xB1 read into a byte is -79, so a
     * frame byte must be masked with & 0xFF before it is compared with these.
     */
    public static final int MGW_PT_TX = 0xB1;
    public static final int MGW_PT_CONFIG = 0xB2;
    public static final int MGW_PT_STATUS = 0xC3;
    public static final int MGW_PT_RX = 0xC1;

    /**
     * For TX, config and RX the length equals the index of the last named field (9, 4, 12); for
     * status, length 8 leaves indices 5 to 8 for data.
     */
    public static final int MGW_LEN_TX = 9;
    public static final int MGW_LEN_CONFIG = 4;
    public static final int MGW_LEN_STATUS = 8;
    public static final int MGW_LEN_RX = 12;

    //command id's
    public static final int MGW_CM_GET = 0;
    public static final int MGW_CM_SET = 1;
    public static final int MGW_CM_CLEAR = 15;
    public static final int MGW_CM_REVERSE_GREEN = 2;
    public static final int MGW_CM_STATUS = 0;
    public static final int MGW_CM_GET_REVISION = 16;
    /**
     * Value 1 is shared by AUTO, BD1200, LED_STANDARD and SET, and 0 by GET and STATUS, so a
     * command id is read against the config type it goes with.
     */
    public static final int MGW_CM_AUTO = 1;
    public static final int MGW_CM_BD1200 = 1;
    public static final int MGW_CM_BD2400 = 2;
    public static final int MGW_CM_BD4800 = 3;
    public static final int MGW_CM_BD9600 = 4;
    public static final int MGW_CM_BD14400 = 5;
    public static final int MGW_CM_BD19200 = 6;
    public static final int MGW_CM_BD38400 = 7;
    public static final int MGW_CM_BD57600 = 8;
    public static final int MGW_CM_LED_STANDARD = 1;
    public static final int MGW_CM_LED_OFF = 3;
    public static final int MGW_CM_USB = 2;
    public static final int MGW_CM_RS232 = 3;

    public static final int MGW_CT_TIMEACCOUNT = 10;
    public static final int MGW_CT_COUNTER_RX = 11;
    public static final int MGW_CT_COUNTER_TX = 12;
    public static final int MGW_CT_CONNEX = 2;
    public static final int MGW_CT_LED = 15;
    public static final int MGW_CT_SERIAL = 14;
    public static final int MGW_CT_RELEASE = 27;
    public static final int MGW_CT_LED_DIM = 0x1A;
    public static final int MGW_CT_RS232_BAUD = 3;
    public static final int MGW_CT_RS232_FLOW = 5;
    public static final int MGW_CT_RS232_CRC = 6;
    /**
     * Unlike every other MGW_CT_ constant that has an MGW_STT_ counterpart with the same suffix,
     * this value differs from it: 4 here, 13 for MGW_STT_SEND_OK_MRF.
     */
    public static final int MGW_CT_SEND_OK_MRF = 4;
    public static final int MGW_CT_SEND_RFSEQNO = 30;
    public static final int MGW_CT_SEND_CLASS = 29;
    public static final int MGW_CT_BACK_TO_FACTORY = 31;

    public static final int MGW_STT_TIMEACCOUNT = 10;
    public static final int MGW_STT_COUNTER_RX = 11;
    public static final int MGW_STT_COUNTER_TX = 12;
    public static final int MGW_STT_CONNEX = 2;
    public static final int MGW_STT_LED = 15;
    public static final int MGW_STT_SERIAL = 14;
    public static final int MGW_STT_RELEASE = 27;
    public static final int MGW_STT_LED_DIM = 0x1A;
    public static final int MGW_STT_RS232_BAUD = 3;
    public static final int MGW_STT_RS232_FLOW = 5;
    public static final int MGW_STT_RS232_CRC = 6;
    public static final int MGW_STT_SEND_OK_MRF = 13;
    public static final int MGW_STT_SEND_RFSEQNO = 30;
    public static final int MGW_STT_SEND_CLASS = 29;
    /**
     * These two codes have no MGW_CT_ counterpart.
     */
    public static final int MGW_STT_OK = 28;
    public static final int MGW_STT_ERROR = 9;

    /**
     * Names are paired on the values 0 to 5, and a Java switch rejects two case labels of equal
     * value, so only one name of each pair can appear in one switch.
     */
    public static final int MGW_STS_GENERAL = 0;
    public static final int MGW_STS_DATA = 0;
    public static final int MGW_STS_IS_0 = 1;
    public static final int MGW_STS_UNKNOWN = 1;
    public static final int MGW_STS_DP_OOR = 2;
    public static final int MGW_STS_LESS_10 = 2;
    public static final int MGW_STS_BUSY_MRF = 3;
    public static final int MGW_STS_MORE_15 = 3;
    public static final int MGW_STS_BUSY_MRF_RX = 4;
    public static final int MGW_STS_OK_MRF = 4;
    public static final int MGW_STS_TX_MSG_LOST = 5;
    public static final int MGW_STS_OK_CONFIG = 5;
    public static final int MGW_STS_NO_ACK = 6;
    /**
     * 0xCE lies above the 0 to 6 range of the other status codes and reads as a negative number
     * from a signed byte unless masked.
     */
    public static final int MGW_STS_OK_BTF = 0xCE;

    /**
     * Each of these equals the MGW_CM_ constant with the same suffix, REVISION matching
     * GET_REVISION, so a reply carries back the id that was sent.
     */
    public static final int MGW_STS_AUTO = 1;
    public static final int MGW_STS_BD1200 = 1;
    public static final int MGW_STS_BD2400 = 2;
    public static final int MGW_STS_BD4800 = 3;
    public static final int MGW_STS_BD9600 = 4;
    public static final int MGW_STS_BD14400 = 5;
    public static final int MGW_STS_BD19200 = 6;
    public static final int MGW_STS_BD38400 = 7;
    public static final int MGW_STS_BD57600 = 8;
    public static final int MGW_STS_LED_STANDARD = 1;
    public static final int MGW_STS_LED_OFF = 3;
    public static final int MGW_STS_REVERSE_GREEN = 2;
    public static final int MGW_STS_REVISION = 16;
    public static final int MGW_STS_USB = 2;
    public static final int MGW_STS_RS232 = 3;
    public static final int MGW_STS_SET = 1;
    public static final int MGW_STS_CLEAR = 15;

    public static final int MGW_TED_DUMMY = 0;
    public static final int MGW_TED_LEARNMODE_OFF = 0;
    public static final int MGW_TED_LEARNMODE_ON = 1;
    public static final int MGW_TED_STOP = 0x00;
    public static final int MGW_TED_OPEN = 1;
    /**
     * The four pressed and released codes equal the MGW_RMT_ codes of the same name (0x54 to
     * 0x57), UP equals MGW_RMT_ON and DOWN equals MGW_RMT_OFF; DUMMY, LEARNMODE_OFF, STOP, OFF and
     * CLOSE are all 0.
     */
    public static final int MGW_TED_DOWN_PRESSED = 0x56;
    public static final int MGW_TED_DOWN_RELEASED = 0x57;
    public static final int MGW_TED_UP = 0x50;
    public static final int MGW_TED_JSTOP = 0x02;
    public static final int MGW_TED_OFF = 0x00;
    public static final int MGW_TED_DARKER = 0x04;
    public static final int MGW_TED_PERCENT = 0x40;
    public static final int MGW_TED_REMOVE_ACTUATOR = 0x20;
    public static final int MGW_TED_UP_PRESSED = 0x54;
    public static final int MGW_TED_UP_RELEASED = 0x55;
    public static final int MGW_TED_STEP_CLOSE = 0x10;
    public static final int MGW_TED_STEP_OPEN = 0x11;
    public static final int MGW_TED_CLOSE = 0x00;
    public static final int MGW_TED_ON = 0x01;
    public static final int MGW_TED_BRIGHTER = 0x0F;
    public static final int MGW_TED_REMOVE_SENSORS = 0x30;
    /**
     * Shares 0x10 with STEP_CLOSE; the actuator and sensor removal codes sit at 0x20 and 0x30.
     */
    public static final int MGW_TED_ASSIGN_ACTUATOR = 0x10;
    public static final int MGW_TED_DOWN = 0x51;
    public static final int MGW_TED_DPLMODE_BACKUP = 0x01;
    public static final int MGW_TED_DPLMODE_OFFICE = 0x02;
    public static final int MGW_TED_DPLMODE_CMF_EXT = 0x03;
    public static final int MGW_TED_DPLMODE_ECO_EXT = 0x04;
    public static final int MGW_TED_DPLMODE_OFF = 0x05;

    /**
     * Codes run 0x50 to 0x5B with 0x58 unused, then 0x61 to 0x64, 0x70 and 0x80.
     */
    public static final int MGW_RMT_ON = 0x50;
    public static final int MGW_RMT_SINGLE_ON = 0x5B;
    public static final int MGW_RMT_OFF = 0x51;
    public static final int MGW_RMT_SWITCH_ON = 0x52;
    public static final int MGW_RMT_SWITCH_OFF = 0x53;
    public static final int MGW_RMT_UP_PRESSED = 0x54;
    public static final int MGW_RMT_UP_RELEASED = 0x55;
    public static final int MGW_RMT_DOWN_PRESSED = 0x56;
    public static final int MGW_RMT_DOWN_RELEASED = 0x57;
    public static final int MGW_RMT_PWM = 0x59;
    public static final int MGW_RMT_FORCED = 0x5A;
    public static final int MGW_RMT_TOGGLE = 0x61;
    public static final int MGW_RMT_VALUE = 0x62;
    public static final int MGW_RMT_TOO_COLD = 0x63;
    public static final int MGW_RMT_TOO_WARM = 0x64;
    public static final int MGW_RMT_STATUS = 0x70;
    public static final int MGW_RMT_BASIC_MODE = 0x80;

    /**
     * Pairs share values (SSHORT_POINT and INT16_1POINT are 3, USHORT_INT and UINT16 are 13,
     * ULONG_INT and UINT32 are 14); the UINT16 point types 0x21 to 0x23 carry the suffix digit in
     * their low nibble, while the UINT32 point types simply follow 0x0E.
     */
    public static final int MGW_RDT_NO_DATA = 0;
    public static final int MGW_RDT_PERCENT = 1;
    public static final int MGW_RDT_SSHORT_POINT = 3;
    public static final int MGW_RDT_FLOAT = 4;
    public static final int MGW_RDT_USHORT_INT = 13;
    public static final int MGW_RDT_ULONG_INT = 14;
    public static final int MGW_RDT_INT16_1POINT = 3;
    public static final int MGW_RDT_UINT16 = 0x0D;
    public static final int MGW_RDT_UINT16_1POINT = 0x21;
    public static final int MGW_RDT_UINT16_2POINT = 0x22;
    public static final int MGW_RDT_UINT16_3POINT = 0x23;
    public static final int MGW_RDT_UINT32 = 0x0E;
    public static final int MGW_RDT_UINT32_1POINT = 0x0F;
    public static final int MGW_RDT_UINT32_2POINT = 0x10;
    public static final int MGW_RDT_UINT32_3POINT = 0x11;
    public static final int MGW_RDT_RC_DATA = 0x17;
    public static final int MGW_RDT_TIME = 0x1E;
    public static final int MGW_RDT_DATE = 0x1F;

    /**
     * Levels 0 to 5 are consecutive; PWR at 16 (0x10) shares no bits with them.
     */
    public static final int MGW_RB_NA = 0;
    public static final int MGW_RB_0 = 1;
    public static final int MGW_RB_25 = 2;
    public static final int MGW_RB_50 = 3;
    public static final int MGW_RB_75 = 4;
    public static final int MGW_RB_100 = 5;
    public static final int MGW_RB_PWR = 16;

    /**
     * Removal and assignment results use 0x11 to 0x14; the JA values 0 to 2 and SA values 0 and 1
     * overlap, so the device type decides which set applies.
     */
    public static final int MGW_RIS_REMOVED_OK = 0x11;
    public static final int MGW_RIS_REMOVED_START = 0x14;
    public static final int MGW_RIS_ASSIGNED_OK = 0x12;
    public static final int MGW_RIS_ASSIGNED_ERROR = 0x13;
    public static final int MGW_RIS_JA_CLOSE = 0x2;
    public static final int MGW_RIS_JA_OPEN = 0x1;
    public static final int MGW_RIS_JA_STOP = 0x0;
    public static final int MGW_RIS_SA_ON = 1;
    public static final int MGW_RIS_SA_OFF = 0;

    /**
     * DEFAULT is 0, below LOWEST; every value fits inside MSK_PRIORITY (0x0F).
     */
    public static final int MGW_TP_LOWEST = 0x01;
    public static final int MGW_TP_LOW = 0x02;
    public static final int MGW_TP_STANDARD = 0x03;
    public static final int MGW_TP_DEFAULT = 0x00;
    public static final int MGW_TP_HIGH = 0x04;
    public static final int MGW_TP_HIGHEST = 0x05;

    /**
     * ACK 0x30 is DIRECT 0x10 OR ROUTED 0x20, and BM 0x40 and DPREMOVED 0x80 are single bits, so
     * these can be tested with bit masks.
     */
    public static final int MGW_STD_OKMRF_NOINFO = 0x00;
    public static final int MGW_STD_OKMRF_DPREMOVED = 0x80;
    public static final int MGW_STD_OKMRF_ACK = 0x30;
    public static final int MGW_STD_OKMRF_ACK_DIRECT = 0x10;
    public static final int MGW_STD_OKMRF_ACK_ROUTED = 0x20;
    public static final int MGW_STD_OKMRF_ACK_BM = 0x40;

    /**
     * In the UINT16 (0x40 to 0x43) and UINT32 (0x30 to 0x33) families the low nibble matches the
     * POINT suffix digit, with 0 for none; BASIC_MODE equals MGW_RMT_BASIC_MODE.
     */
    public static final int MGW_TE_BASIC_MODE = 0x80;
    public static final int MGW_TE_SWITCH = 0x0A;
    public static final int MGW_TE_REQUEST = 0x0B;
    public static final int MGW_TE_PERCENT = 0x0C;
    public static final int MGW_TE_DIM = 0x0D;
    public static final int MGW_TE_JALO = 0x0E;
    public static final int MGW_TE_JALO_STEP = 0x0F;
    public static final int MGW_TE_INT16_1POINT = 0x11;
    public static final int MGW_TE_FLOAT = 0x1A;
    public static final int MGW_TE_UINT32_OLD = 0x1B;
    public static final int MGW_TE_UINT16 = 0x40;
    public static final int MGW_TE_UINT16_1POINT = 0x41;
    public static final int MGW_TE_UINT16_2POINT = 0x42;
    public static final int MGW_TE_UINT16_3POINT = 0x43;
    public static final int MGW_TE_DIMPLEX_CONFIG = 0x44;
    public static final int MGW_TE_DIMPLEX_TEMP = 0x45;
    public static final int MGW_TE_UINT32 = 0x30;
    public static final int MGW_TE_UINT32_1POINT = 0x31;
    public static final int MGW_TE_UINT32_2POINT = 0x32;
    public static final int MGW_TE_UINT32_3POINT = 0x33;
    public static final int MGW_TE_RM_TIME = 0x2A;
    public static final int MGW_TE_RM_DATE = 0x2B;
    public static final int MGW_TE_RC_DATA = 0x2C;
    public static final int MGW_TE_PUSHBUTTON = 0x50;

    /**
     * Same value as MGW_TE_UINT32_OLD, so the two cannot both be case labels in one switch.
     */
    public static final int MGW_TE_ULONG_INT = 0x1B;

    public static final int MGW_MAX_DP_COUNT = 99;

    /**
     * ALL (0xFF) is GW (low nibble 0x0F) OR MRF (high nibble 0xF0).
     */
    public static final int MGW_CM_BTF_ALL = 0xFF;
    public static final int MGW_CM_BTF_GW = 0x0F;
    public static final int MGW_CM_BTF_MRF = 0xF0;

    /**
     * The stop byte is the bitwise complement of the start byte (0x5A ^ 0xFF = 0xA5); 0xA5 in a
     * signed byte reads as -91.
     */
    public static final int MGW_SRL_STARTBYTE = 0x5A;
    public static final int MGW_SRL_STOPBYTE = 0xA5;

    /**
     * Device type numbers are all distinct within 1 to 54 but not contiguous, so a new entry needs
     * a value not yet taken.
     */
    public static final int SWITCHING_ACTUATOR = 16;
    public static final int JALOUSIE_ACTUATOR = 18;
    public static final int JALOUSIE_ACTUATOR_SECURITY = 27;
    public static final int DIMMING_ACTUATOR = 17;
    public static final int PUSH_BUTTON_SINGLE = 1;
    public static final int PUSH_BUTTON_DUAL = 2;
    public static final int ROOM_CONTROLLER = 5;
    public static final int HOME_MANAGER = 22;
    public static final int ROOM_MANAGER = 26;
    public static final int EMS = 54;
    public static final int BINARY_INPUT_230V = 19;
    public static final int BINARY_INPUT_BATTERY = 20;
    public static final int ANALOG_INPUT = 24;
    public static final int TEMPERATURE_INPUT = 23;
    public static final int IMPULSE_INPUT = 53;
    public static final int ANALOG_ACTUATOR = 25;
    public static final int COMMUNICATION_INTERFACE = 28;
    public static final int ROOM_CONTROLLER_HUMIDITY = 51;
    public static final int ROUTER = 52;
    public static final int REMOTE_CONTROL = 21;
    public static final int REMOTE_CONTROL_2CH = 48;
    public static final int REMOTE_CONTROL_12CH = 49;
    public static final int REMOTE_CONTROL_12CH_2 = 50;
    public static final int MOTION_DETECTOR = 29;

    /**
     * The masks are disjoint: for a byte 0x23, & MSK_PRIORITY gives 3 and & MSK_CLASS gives 0x20,
     * so priority and class can share one byte.
     */
    public static final int MSK_PRIORITY = 0x0F;
    public static final int MSK_CLASS = 0x20;
}
