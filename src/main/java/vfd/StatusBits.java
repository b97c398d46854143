/*
 * Splits an SRP word into three 4-bit fields: bits 0–3, 4–7 and 8–11.
 */
package vfd;

public class StatusBits
{
	public static int getWheelchairState(int SRP)
	{
		return (SRP >> 0) & 0xF;
	}

	public static int getBoxState(int SRP)
	{
		return (SRP >> 4) & 0xF;
	}

	public static int getJoystickState(int SRP)
	{
		return (SRP >> 8) & 0xF;
	}
}
