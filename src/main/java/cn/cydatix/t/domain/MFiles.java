/*
 * Holds one file record: id, name, status, and creation and update time strings.
 */
package cn.cydatix.t.domain;

public class MFiles {
  public String update_time;
  public String creat_time;
  public String id;
  public String name;
  public String status;
}
