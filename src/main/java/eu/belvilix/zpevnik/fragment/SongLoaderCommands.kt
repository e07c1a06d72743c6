/*
 * Exposes one command, loadLocal, for callers to trigger on an implementer.
 */
package eu.belvilix.zpevnik.fragment

interface SongLoaderCommands {
    fun loadLocal()
}
