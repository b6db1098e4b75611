/*
 * Declares a public class with no fields, methods or declared constructors.
 */
package cn.cydatix.t.tool;

public class FaseIn {
}
