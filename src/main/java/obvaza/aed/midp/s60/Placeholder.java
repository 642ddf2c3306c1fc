/*
 * Package-private class with no members.
 */
package obvaza.aed.midp.s60;

class Placeholder {
}
