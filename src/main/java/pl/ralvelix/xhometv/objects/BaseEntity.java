/*
 * Base for entities, tagging each with a Type: Tab, Device or RoomMode.
 */
package pl.ralvelix.xhometv.objects;

public class BaseEntity {
	public static enum Type {
		Tab, Device, RoomMode
	}

	public Type ClassType;
}
