/*
 * Holds the coordinate transform that synoptic items share while drawing: offsets, scales, the
 * offseta, scalel and scalea values, a ref_type and a g_offsetx/g_offsety pair. The constructor
 * stores every transform value twice, as a working copy and as an i-prefixed initial copy.
 * reinit() copies the initial values back into the working ones; it leaves g_offsetx and g_offsety
 * untouched.
 */
package cern.lhcias.csgui.TagsView;

import cern.lhcias.csgui.Utils.dgslCommand;

public class SynDef {
	
	public int x1,x2,y2,w,h,s,e;
	public double offsetx, offsety;
	public double scalex, scaley;
    public double offseta;
    public double scalel;
    public double scalea;
    /**
     * Initial copies of the working values above, written only by the constructor and read by
     * reinit().
     */
    public double ioffsetx,ioffsety;
    public double iscalex,iscaley;
    public double ioffseta;
    public double iscalel;
    public double iscalea;
    public int ref_type;
    public int g_offsetx, g_offsety;

	public SynDef(double offsetx, double offsety, double scalex, double scaley, double offseta, double scalel, double scalea, int g_offsetx, int g_offsety) {
		super();
		this.offsetx = offsetx;
		this.offsety = offsety;
		this.scalex  = scalex;
		this.scaley  = scaley;
		this.offseta = offseta;
		this.scalel  = scalel;
		this.scalea  = scalea;
		this.ioffsetx = offsetx;
		this.ioffsety = offsety;
		this.iscalex  = scalex;
		this.iscaley  = scaley;
		this.ioffseta = offseta;
		this.iscalel  = scalel;
		this.iscalea  = scalea;
		this.g_offsetx = g_offsetx;
		this.g_offsety = g_offsety;
		// ref_type starts cartesian here and reinit() sets it back to cartesian.
		ref_type = dgslCommand.CARTESIAN;
	}

	//----- Restore the initial definition
	public void reinit() {
		offsetx = ioffsetx;
		offsety = ioffsety;
		scalex  = iscalex;
		scaley  = iscaley;
		offseta = ioffseta;
		scalel  = iscalel;
		scalea  = iscalea;
		ref_type = dgslCommand.CARTESIAN;
	}

}
