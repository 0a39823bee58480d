/*
 * Plain holder pairing a chromosome's name with its length and an interval count.
 */
package teltevio;

public class Chromosome{
    String name;
    int length;
    int numInterval;
    
    public Chromosome(String name, int length, int numInterval){
        this.name = name;
        this.length = length;
        this.numInterval = numInterval;
    }
}
