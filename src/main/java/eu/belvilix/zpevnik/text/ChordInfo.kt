/*
 * Pairs a chord name with the transposition step it was built with.
 */
package eu.belvilix.zpevnik.text

class ChordInfo {

    var step: Int = 0
    var chord: String? = null

    override fun toString(): String {
        return "ChordInfo [chord=$chord, step=$step]"
    }

}
