// Stand-in for the identity back end: the route table of StandInServer. A route is an HTTP method
// and a path pattern ("/v1/logins/{id}/resend_otp", each {name} matching one path segment) with
// the handler that answers it. Unknown routes answer 404 in the back end's error shape.
package standin.backend

import okhttp3.mockwebserver.MockResponse
import java.util.concurrent.CopyOnWriteArrayList

fun interface RouteHandler {
    fun handle(request: StandInRequest, state: BackendState): MockResponse
}

/** The routes of one service, installed together on a server. */
interface RouteSet {
    fun install(routes: RouteRegistry, state: BackendState)
}

class RouteRegistry {

    private class Route(val method: String, pattern: String, val handler: RouteHandler) {
        val segments: List<String> = pattern.trim('/').split('/')

        fun match(method: String, pathSegments: List<String>): Map<String, String>? {
            if (method != this.method || pathSegments.size != segments.size) return null
            val parameters = mutableMapOf<String, String>()
            for ((pattern, segment) in segments.zip(pathSegments)) {
                if (pattern.startsWith("{") && pattern.endsWith("}")) {
                    parameters[pattern.substring(1, pattern.length - 1)] = segment
                } else if (pattern != segment) {
                    return null
                }
            }
            return parameters
        }
    }

    private val routes = CopyOnWriteArrayList<Route>()

    /** Adds a route; a later route for the same method and pattern takes precedence. */
    fun register(method: String, pattern: String, handler: RouteHandler) {
        routes.add(0, Route(method.uppercase(), pattern, handler))
    }

    fun get(pattern: String, handler: RouteHandler) = register("GET", pattern, handler)
    fun post(pattern: String, handler: RouteHandler) = register("POST", pattern, handler)
    fun patch(pattern: String, handler: RouteHandler) = register("PATCH", pattern, handler)
    fun put(pattern: String, handler: RouteHandler) = register("PUT", pattern, handler)
    fun delete(pattern: String, handler: RouteHandler) = register("DELETE", pattern, handler)

    fun dispatch(request: StandInRequest, state: BackendState): MockResponse {
        for (route in routes) {
            val parameters = route.match(request.method, request.pathSegments) ?: continue
            request.pathParameters = parameters
            return try {
                synchronized(state) { route.handler.handle(request, state) }
            } catch (error: HttpError) {
                JsonApi.errors(error.status, error.code, error.detail)
            }
        }
        return JsonApi.errors(404, "not_found", "${request.method} ${request.path}")
    }
}

/** Thrown by a handler to answer with the back end's error document. */
class HttpError(val status: Int, val code: String, val detail: String) : RuntimeException("$status $code: $detail")
