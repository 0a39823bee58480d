package teltevio;

// A region as fractions of the whole genome.
class Range {
    /**
     * A fraction of the whole genome, not nucleotides or degrees.
     */
    double start;
    double len;
}
