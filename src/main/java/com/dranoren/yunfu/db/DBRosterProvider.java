/*
 * Declares an empty class with no fields or methods.
 */
package com.dranoren.yunfu.db;

public class DBRosterProvider {
}
