/*
 * Combines song parsing and song searching into one service contract.
 */
package eu.belvilix.zpevnik.service

import eu.belvilix.zpevnik.parser.ISongParser
import eu.belvilix.zpevnik.parser.ISongSearcher

interface ISongService : ISongParser, ISongSearcher
