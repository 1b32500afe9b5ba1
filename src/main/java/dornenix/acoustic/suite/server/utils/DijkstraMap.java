package dornenix.acoustic.suite.server.utils;

import java.awt.Point;
import java.util.ArrayList;

/**
 * DijkstraMap is a Dijkstra-based 2D mapping of arrays.
 */
public class DijkstraMap {
    private double[][] graph;
    private Point[][] pathMap;
    private double[][] distanceMap;
    
    /**
     * Public constructor for DijkstraMap. Calculates all the path data.
     * @param graph All the data for that graph. Must be a 2D array.
     */
    public DijkstraMap(double[][] graph) {
        // The copy takes its row width from row 0, so every row must be at least that long and
        // graph must have at least one row.
        this.graph = new double[graph.length][graph[0].length];
        for(int i = 0; i < graph.length; i++) {
            System.arraycopy(graph[i], 0, this.graph[i], 0, graph[i].length);
        }
        buildShortestPaths();
    }
    
    private void buildShortestPaths() {
        int minX = 0;
        int minY = 0;
        double[][] dist= new double [graph.length][graph[0].length];
        
        //set each distance of node i to positive infinity
        for(int i=0; i< dist.length; i++) {
            for(int j=0; j< dist[0].length; j++) {
                dist[i][j]=Double.POSITIVE_INFINITY;
            }
        }
        Point[][] p = new Point[graph.length][graph[0].length];
        // The source is fixed at [0][0] and its own weight counts toward every distance.
        dist[minX][minY]=graph[minX][minY];
        // Relax the right, lower and diagonal neighbours of each node
        for(int i=minX; i<dist.length; i++) {
            for(int j=minY; j<dist[0].length; j++) {
                for(int x=0; x<=1 && i+x<dist.length; x++) {
                    for(int y=0; y<=1 && j+y<dist[0].length; y++) {
                        if(!(x==0 && y==0)) {
                            // Strict comparison keeps the first predecessor found on ties, so
                            // paths prefer earlier-visited neighbours.
                            if(dist[i+x][j+y]> dist[i][j]+ graph[i+x][j+y]) {
                                dist[i+x][j+y]=dist[i][j]+ graph[i+x][j+y];
                                p[i+x][j+y]=new Point(i,j);
                            }
                        }
                    }
                } 
            }
            
        }

        pathMap = p;
        distanceMap = dist;
    }
    
    /**
     * Returns a list of points that creates a direct path to the source path.
     * @param i X Value of the point.
     * @param j Y Value of the point.
     * @return List of ordered points from destination to source.
     */
    public ArrayList<Point> getPath(int i, int j) {
        // The returned list starts with the predecessor of (i, j), not (i, j) itself, and ends at
        // [0][0]; for the source it is empty.
        Point pt = pathMap[i][j];
        ArrayList<Point> path = new ArrayList<Point>();
        while(pt != null) {
            int x = (int) pt.getX();
            int y = (int) pt.getY();
            path.add(new Point(x, y));
            pt = pathMap[x][y];
            
        }
        return path;
    }
    
    /**
     * Returns the distance to the source of the Dijkstra Map.
     * @param i X Value of the 2D point.
     * @param j Y Value of the 2D point.
     * @return Distance to source.
     */
    public double getDistanceTo(int i, int j) {
        // Cells never reached keep positive infinity; with the sweep here every cell is reachable
        // from [0][0].
        return distanceMap[i][j];
    }
}
