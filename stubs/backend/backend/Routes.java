/*
 * Part of the backend stand-in (see Backend): the web-service methods of one part of the app, each
 * answer computed from the request and the data tables.
 */
package backend;

import backend.Backend.Request;

interface Routes {

    /** The XML answer, or null when the method is not one of this part's. */
    String answer(Backend db, Request req) throws Exception;
}
