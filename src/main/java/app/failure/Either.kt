/*
 * Holds either a failure or a success value; fold reduces both cases to one result, and map
 * changes only a success while passing failures through.
 */
package app.failure

sealed class Either<out L, out R> {
    data class Failure<out L>(val error: L) : Either<L, Nothing>()
    data class Success<out R>(val value: R) : Either<Nothing, R>()

    // Only valid on a Success; a Failure throws a ClassCastException.
    val right get() = (this as Success).value

    fun <T> fold(handleFailure: (L) -> T, handleSuccess: (R) -> T): T =
        when (this) {
            is Failure -> handleFailure(error)
            is Success -> handleSuccess(value)
        }

    /**
     * A Failure is returned unchanged, since its Nothing success type lets it stand as Either<L,
     * T>.
     */
    fun <T> map(function: (R) -> T): Either<L, T> =
        when (this) {
            is Failure -> this
            is Success -> Success(function(value))
        }
}
