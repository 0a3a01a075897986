/*
 * Part of the backend stand-in (see Backend): the seek tab's web services.
 */
package backend;

import backend.Backend.Request;

class SeekRoutes implements Routes {

    @Override
    public String answer(Backend db, Request req) throws Exception {
        switch (req.method) {
            default:
                return null;
        }
    }
}
