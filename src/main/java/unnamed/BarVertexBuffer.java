/*
 * Turns bar entries into a flat float array of rectangles, four floats per bar, shaped by the
 * width, vertical scale and inverted flag set through public fields.
 */
package unnamed;

public class BarVertexBuffer {
	public final float[] vertices;
	public boolean inverted;
	public float barWidth;
	public float scaleX;
	public float scaleY;
	public int vertexCount;
	public boolean stacked;

	public BarVertexBuffer(int size, boolean stacked){
		this.scaleX = 1.0F;
		this.scaleY = 1.0F;
		this.vertexCount = 0;
		this.vertices = new float[size];
		this.inverted = false;
		this.barWidth = 1.0F;
		this.stacked = stacked;
	}

	public void addBars(RowSource barDataSet){
		// scaleX limits the pass: with 10 entries and scaleX 0.5 the loop runs 5 times, and a null
		// entry still uses up one of them.
		float size = barDataSet.getEntryCount() * this.scaleX;
		float halfWidth = this.barWidth / 2.0F;
		for(int i = 0; i < size; i++){
			BarEntry barEntry = (BarEntry) barDataSet.getEntry();
			if(barEntry == null){
				continue;
			}


			float x = barEntry.x;
			float y = barEntry.y;
			// Example: x 2, y 3, width 1, scaleY 0.5, not inverted, gives left 1.5, right 2.5, top
			// 1.5, bottom 0.
			float left = x - halfWidth;
			float right = x + halfWidth;

			float top = 0.0F;
			float bottom = 0.0F;

			if(this.inverted){
				bottom = y >= 0 ? y : 0.0F;
				top = y <= 0 ? y : 0.0F;
			}else{
				top = y >= 0 ? y : 0.0F;
				bottom = y <= 0 ? y : 0.0F;
			}

			// multiply the height of the rect with the vertical scale
			if(top > 0){
				top = top * this.scaleY;
			}else {
				bottom = bottom * this.scaleY;
			}

			addQuad(left, top, right, bottom);
		}

		// reset the write position for the next pass
		this.vertexCount = 0;
	}

	/**
	 * Writes at vertexCount and advances it by four, so the array must hold four floats per quad
	 * or an ArrayIndexOutOfBoundsException is thrown.
	 */
	public final void addQuad(float x1, float y1, float x2, float y2){
		vertices[vertexCount++] = x1;
		vertices[vertexCount++] = y1;
		vertices[vertexCount++] = x2;
		vertices[vertexCount++] = y2;
	}
}
