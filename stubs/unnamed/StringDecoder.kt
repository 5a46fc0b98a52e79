// Stand-in for the app's string decoder: the app's own strings stay hidden, so this decodes
// nothing and hands back its argument.
package unnamed

object StringDecoder {
    fun decode(encoded: String): String = encoded
}
