/*
 * Holds no members; the private constructor blocks any instance of this class.
 */
package com.bellelio.marble.blast.lite;

public final class R$id {
	private R$id() {};
}
