/*
 * Combines author searching and author song searching into one service.
 */
package eu.belvilix.zpevnik.service

import eu.belvilix.zpevnik.parser.IAuthorSearcher
import eu.belvilix.zpevnik.parser.IAuthorSongSearcher

interface IAuthorService : IAuthorSearcher, IAuthorSongSearcher
