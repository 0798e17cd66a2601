/*
 * Declares an empty abstract class with no fields or methods to inherit.
 */
package android.serialport;

abstract public class SerialPortThread {
}
