/*
 * Maps each command class to its integer code; fromValue reverses the mapping.
 */
package pl.ralvelix.xhometv.objects;

public enum CommandClass {

	NotSet(0x00), Basic(0x20), SwitchBinary(0x25), SwitchMultilevel(0x26), SensorBinary(0x30), SensorMultilevel(
			0x31), Meter(0x32), BasicWindowCovering(0x50), Notification(0x71), MultiInstance(
			0x60), ManufacturerSpecific(0x72), Clock(0x81), Version(0x86), Configuration(
			0x70), Security(0x98), SensorAlarm(0x9C), Camera(0xED), OpenThermBoiler(
			0xEE), EasunInverter(0xEF), PushButtonToggle(0xF0), PushButtonToggleUp(
			0xF1), PushButtonToggleDown(0xF2), PushButton(0xF3);

	private int value;

	private CommandClass(int value) {
		this.value = value;
	}

	public int getInt() {
		return value;
	}

	/**
	 * Scans the constants in declaration order. fromValue(0x25) returns SwitchBinary, and a code
	 * with no constant, such as 0x99, returns null.
	 */
	public static CommandClass fromValue(int value) {
		for (CommandClass i : CommandClass.values()) {
			if (i.value == value)
				return i;
		}
		return null;
	}
};
