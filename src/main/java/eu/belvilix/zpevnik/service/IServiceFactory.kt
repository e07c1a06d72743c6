/*
 * Supplies the song service and author service implementations to callers.
 */
package eu.belvilix.zpevnik.service

interface IServiceFactory {
  val songService: ISongService
  val authorService: IAuthorService
}
