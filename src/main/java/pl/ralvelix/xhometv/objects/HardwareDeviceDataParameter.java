/*
 * Names the kinds of readings and settings a hardware device can report, grouped by topic:
 * switching, meters, sensors, alarms, configuration and wake-up, thermostat, security, boiler,
 * signal strength, camera and clock.
 */
package pl.ralvelix.xhometv.objects;

/**
 * Several names match ExtraValues keys read by DeviceEntity.setInfo, such as MeterKwHour,
 * OpenThermFlameOn and OpenThermWaterPressure; those keys are string literals, so renaming a
 * constant here leaves them unchanged.
 */
public enum HardwareDeviceDataParameter {
    Unknown,
    Basic,
    SwitchBinary,
    SwitchMultilevel,
    ManufacturerSpecific,
    MeterGeneric,
    MeterKwHour,
    MeterKvaHour,
    MeterWatt,
    MeterPulses,
    MeterAcVolt,
    MeterAcCurrent,
    MeterPower,
    SensorGeneric,
    SensorTemperature,
    SensorHumidity,
    SensorLuminance,
    SensorMotion,
    SensorVoltage,
    AlarmGeneric,
    AlarmDoorWindow,
    AlarmSmoke,
    AlarmCarbonMonoxide,
    AlarmCarbonDioxide,
    AlarmHeat,
    AlarmFlood,
    AlarmTampered,
    AlarmHomeSecurity,
    Configuration,
    WakeUpInterval,
    WakeUpNotify,
    WakeUpSleepingStatus,
    Association,
    VersionCommandClass,
    Battery,
    NodeInfo,
    ThermostatFanMode,
    ThermostatFanState,
    ThermostatHeating,
    ThermostatMode,
    ThermostatOperatingState,
    ThermostatSetBack,
    ThermostatSetPoint,
    UserCode,
    SecurityNodeInformationFrame,
    SecurityDecriptedMessage,
    SecurityGeneratedKey,
    DoorLockStatus,

    RoutingInfo,

    WindowShutter,

    OpenThermBoilerError,
    OpenThermBoilerErrorBits,
    OpenThermBoilerErrorServiceRequested,
    OpenThermBoilerErrorAllowReset,
    OpenThermBoilerErrorDescription,

    /**
     * setInfo reads the CH and DHW enabled flags, temperatures, set points, water pressure, flame
     * state and modulation level under these names.
     */
    OpenThermCHEnabled,
    OpenThermCHEnabledRequest,
    OpenThermCHSlope,
    OpenThermWaterTemp,
    OpenThermWaterPressure,
    OpenThermWaterSetPoint,
    OpenThermWaterSetPointRequest,
    OpenThermDHWEnabled,
    OpenThermDHWEnabledRequest,
    OpenThermDHWTemp,
    OpenThermDHWSetPoint,
    OpenThermDHWSetPointRequest,
    OpenThermDHWHysterezis,
    OpenThermFlameModulationLevel,
    OpenThermFlameOn,
    OpenThermOutsideTemp,
    OpenThermOTCEnabledRequest,
    OpenThermBLOR,

    SignalDbm,

    SwitchBinaryStatus,

    CameraIp,
    CameraPort,
    CameraUserName,
    CameraPassword,

    ClockDate,
    ClockTime


}
