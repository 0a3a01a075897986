/*
 * Part of the backend stand-in (see Backend): the share-order tab's web services.
 */
package backend;

import backend.Backend.Request;

class SOrderRoutes implements Routes {

    @Override
    public String answer(Backend db, Request req) throws Exception {
        switch (req.method) {
            default:
                return null;
        }
    }
}
