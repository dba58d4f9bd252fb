// Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634): only named by the disconnect event; not the real code.
package net.minecraft;

public class class_634 {
}
