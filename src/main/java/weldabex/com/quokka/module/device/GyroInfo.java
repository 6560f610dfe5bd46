/*
 * Holds one sensor reading as three mutable public floats, one per axis.
 */
package weldabex.com.quokka.module.device;

/**
 * 传感器的一次读数, 每轴一个值
 */
public class GyroInfo {
    public float x;
    public float y;
    public float z;

    public GyroInfo(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
