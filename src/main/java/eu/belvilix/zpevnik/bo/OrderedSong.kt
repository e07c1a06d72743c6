/*
 * Pairs a ServerId song reference with an integer order value.
 */
package eu.belvilix.zpevnik.bo

import eu.belvilix.zpevnik.bo.iface.ServerId

interface OrderedSong {
	val order: Int
	val song: ServerId
}
