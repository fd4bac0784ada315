/*
 * Block names; resource and te match the tests' blockstate file names.
 */
package ic2.core.ref;

public enum BlockName {
    resource,
    te
}
