/*
 * Categories shown in brackets ahead of each Log message.
 */
package ic2.core.util;

public enum LogCategory {
    Block,
    Resource
}
