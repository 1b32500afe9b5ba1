/*
 * Compares two lists of vectors by Euclidean distance. The two-argument constructor stores the
 * lists and at once fills minVectors, pairing each vector of the first list with its nearest
 * vector in the second; findMinAverage averages those nearest distances. findAverageDistance
 * instead pairs vectors by position. The no-argument constructor leaves every field null, so only
 * findDistance can be used after it.
 */
package dornenix.acoustic.suite.server.math;

import java.util.ArrayList;

public class EuclideanMeasure {
    ArrayList<double[]> s1;
    ArrayList<double[]> s2;
    /**
     * Entry i is the index in s2 of the vector closest to s1.get(i).
     */
    ArrayList<Integer> minVectors;
    
    public EuclideanMeasure(){}
    
    public EuclideanMeasure(ArrayList<double[]> set1, ArrayList<double[]> set2){
        this.s1=set1;
        this.s2=set2;
        this.minVectors=new ArrayList<>();
        findMinVectors();
    }
    
    public double findMinAverage(){
        double average=0;
        for(int i=0;i<minVectors.size();i++){
            average+=findDistance(s1.get(i),s2.get(minVectors.get(i)));
        }
        // An empty first list gives 0/0, so the result is NaN.
        average/=minVectors.size();
        return average;
    }
    
    public double findAverageDistance(){
        double average=0;
        // Pairs vectors by position and stops at the shorter list.
        for(int i=0;i<((s1.size()<s2.size()) ? s1.size() : s2.size());i++){
            average+=findDistance(s1.get(i),s2.get(i));
        }
        average/=s1.size();
        return average;
    }
    
    public ArrayList<Integer> getMinVectors(){
        return minVectors; 
    }
    
    private void findMinVectors(){
        for(int i=0;i<s1.size();i++){
            Integer min=0;
            for(int j=1;j<s2.size();j++){
                // The strict comparison keeps the earliest index on ties. For (0,0) against
                // [(3,4),(1,1)], the distances are 5 and about 1.41, so index 1 is kept.
                if(findDistance(s1.get(i),s2.get(j))<findDistance(s1.get(i),s2.get(min))){
                    min=j;
                }
            }
            minVectors.add(min);
        }
    }
    
    /**
     * Finds the Euclidean distance between two vectors of same length
     * @param v1
     * @param v2
     * @return the distance, or -1 if the lengths differ
     */
    public double findDistance(double[] v1, double[] v2){
        double distance;
        if(v1.length!=v2.length){
            distance=-1;
        }
        else{
            distance=0;
            for(int i=0;i<v1.length;i++){
                distance+=Math.pow((v1[i]-v2[i]),2);
            }
            // For (0,0) and (3,4), the squared sum is 25, so the distance is 5.
            distance=Math.sqrt(distance);
        }
        return distance;
    }
    
    public static void main(String[] args){
    }
    
}
