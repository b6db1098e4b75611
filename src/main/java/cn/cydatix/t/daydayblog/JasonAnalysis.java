/*
 * Declares an empty public class with no fields or methods.
 */
package cn.cydatix.t.daydayblog;

public class JasonAnalysis {
}
