package app.failure

sealed class Either<out L, out R> {
    data class Failure<out L>(val a: L) : Either<L, Nothing>()
    data class Success<out R>(val b: R) : Either<Nothing, R>()

    // Only valid on a Success; a Failure throws a ClassCastException.
    val right get() = (this as Success).b

    /**
     * Exactly one callback runs, chosen by the subtype.
     */
    fun either(fnL: (L) -> Unit, fnR: (R) -> Unit) =
        when (this) {
            is Failure -> fnL(a)
            is Success -> fnR(b)
        }

    /**
     * A Failure is returned unchanged, and function runs only on a Success.
     */
    fun <T> map(function: (R) -> T): Either<L, T> =
        when (this) {
            is Failure -> this
            is Success -> Success(function(b))
        }
}
