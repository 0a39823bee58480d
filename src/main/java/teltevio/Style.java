package teltevio;

/**
 * Circos_text files name these constants verbatim, so a rename changes that file format.
 */
enum Style {
    EMMISION, // text along the radius
    CURVE     // text along the circle
}
