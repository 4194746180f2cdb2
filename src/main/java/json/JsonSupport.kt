package json

/**
 * The JSON library the remote log message is serialized with (Gson). Touching [marker] loads it,
 * and throws ClassNotFoundException when it is not on the class path.
 */
object JsonSupport {

    val marker: Class<*>
        @Throws(ClassNotFoundException::class)
        get() = Class.forName("com.google.gson.Gson")
}
