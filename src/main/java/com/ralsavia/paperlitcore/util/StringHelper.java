package com.ralsavia.paperlitcore.util;

/**
 * Same checks as {@link StringUtils}, under the name its callers use.
 */
public class StringHelper extends StringUtils {
}
