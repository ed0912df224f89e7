/*
 * Takes a snapshot of a ChunkSource: its x, y, width and height, plus one Segment per anchor in
 * the source's order. Values are copied when the object is constructed, so later changes to the
 * source's numbers are not reflected, though the LayoutAnchor objects themselves are shared by
 * reference.
 */
package com.ralrilin.privacy;

import java.util.ArrayList;

public final class SegmentIndex {
  int x;
  int y;
  int width;
  int height;
  ArrayList<Segment> segments = new ArrayList();

  public SegmentIndex(ChunkSource source) {
    this.x = source.getX();
    this.y = source.getY();
    this.width = source.getWidth();
    this.height = source.getHeight();
    ArrayList<LayoutAnchor> layoutAnchors = source.getAnchors();
    int size = layoutAnchors.size();

    for (int i = 0; i < size; ++i) {
      LayoutAnchor element = layoutAnchors.get(i);
      this.segments.add(new Segment(element));
    }
  }

  /**
   * Copies one anchor, its connected anchor and its margin. start holds the anchor's mode and end
   * holds its resolution.
   */
  static final class Segment {
    LayoutAnchor item;
    LayoutAnchor nextItem;
    int length;
    int start;
    int end;

    public Segment(LayoutAnchor element) {
      this.item = element;
      this.nextItem = element.connected;
      this.length = element.getMargin();
      this.start = element.mode;
      this.end = element.resolution;
    }
  }
}
