/*
 * Plain holder of three public string fields, with no checks.
 */
package cn.cydatix.t.domain;

public class WapToken {
        public String expire;
        public String isreg;
        public String token;
   }
