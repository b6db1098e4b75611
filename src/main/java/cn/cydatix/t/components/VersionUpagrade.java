/*
 * Wraps a single Version object in the public field upgrade, which is null until assigned.
 */
package cn.cydatix.t.components;

/**
 * action:版本升级
 */
public class VersionUpagrade {
   public Version upgrade;
}
