// Stand-in for Minecraft's ParticleEffect (intermediary class_2394): a particle that can be sent; not the real code.
package net.minecraft;

public interface class_2394 {
}
