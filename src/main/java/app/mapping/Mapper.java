/*
 * Converts a value of type From into a value of type To.
 */
package app.mapping;

public interface Mapper<From, To> {
    To convert(From from);
}
