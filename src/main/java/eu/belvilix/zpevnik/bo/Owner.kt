/*
 * Describes a user account with contact names and an optional long-term token. EMPTY is the
 * placeholder account with id -1.
 */
package eu.belvilix.zpevnik.bo

import java.io.Serializable

data class Owner(val id: Int,
                 val email: String = "-",
                 val firstName: String = "",
                 val lastName: String = "",
                 val longtermToken: String? = null) : Serializable {

	/**
	 * Set once in init from id: only ids above 0 count, so -1 and 0 are false.
	 */
	val isReal: Boolean

	init {
		isReal = id > 0
	}

	override fun toString(): String {
		// With firstName "A", lastName "B" and email "x" this gives "A B (x)". If either name is
		// empty, only the email is shown, which is "-" by default.
		return if (firstName.isNotEmpty() && lastName.isNotEmpty()) "$firstName $lastName ($email)" else email
	}

	override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Owner) return false

        if (id != other.id) return false
        if (email != other.email) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (longtermToken != other.longtermToken) return false

        return true
    }

	override fun hashCode(): Int {
        var result = id
        result = 31 * result + email.hashCode()
        result = 31 * result + firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        result = 31 * result + (longtermToken?.hashCode() ?: 0)
        return result
    }

	/**
	 * This DEFAULT_OWNER_ID is separate from the top-level one; both are -1.
	 */
	companion object 
	{
		val DEFAULT_OWNER_ID = -1
		val EMPTY = Owner(DEFAULT_OWNER_ID)
	}

}
