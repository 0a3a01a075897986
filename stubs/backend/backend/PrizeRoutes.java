/*
 * Part of the backend stand-in (see Backend): the prize-scanning web services (scan, shake, history, prizes won).
 */
package backend;

import backend.Backend.Request;

class PrizeRoutes implements Routes {

    @Override
    public String answer(Backend db, Request req) throws Exception {
        switch (req.method) {
            default:
                return null;
        }
    }
}
