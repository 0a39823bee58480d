package teltevio;

import java.util.ArrayList;

public class track_data
{
  String circos_type; // e.g., bridge or wiggle
  ArrayList<circos_data> dat;

  public track_data (String circos_type, ArrayList<circos_data> dat)
  {
    this.circos_type=circos_type; // e.g., bridge
    // The given list is copied, so later changes to the caller's list do not change this track. A
    // null list fails here.
    this.dat=new ArrayList();
    this.dat.addAll(dat); // copy the given list
  }

}//end of class track_data
