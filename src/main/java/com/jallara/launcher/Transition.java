/*
 * Plain data for a three-screen transition: one Screen each for the left, current and right page,
 * indexed by LEFT, CURRENT and RIGHT, each with start and end rotation, scale and pivot triples
 * indexed by x, y and z.
 */
package com.jallara.launcher;

public class Transition {
	public class Screen {	
		public boolean	visible = true;
		public int		fadeout = 0;
		public float	start_rot[] = new float[3];
		public float	end_rot[] = new float[3];
		public float	start_scale[] = new float[3];
		public float	end_scale[] = new float[3];		
		public float	start_pivot[] = new float[3];
		public float	end_pivot[] = new float[3];
		
		public Screen()
		{
			for( int i = 0 ; i < 3 ; i++ )
			{
				start_rot[i] = 0;
				end_rot[i] = 0;
				// Scale starts at 0, not 1.
				start_scale[i] = 0;
				end_scale[i] = 0;
				start_pivot[i] = 0;
				end_pivot[i] = 0;
			}
		}
	};
	
	public int	LEFT = 0;
	public int	CURRENT = 1;
	public int	RIGHT = 2;
	
	public int x = 0;
	public int y = 1;
	public int z = 2;
	
	public int id = -1;
	public int time = 0;
	
	public Screen	screen[];
	
	public Transition()
	{
		screen = new Screen[3];
		for( int i = 0 ; i < 3 ; i++ )
			screen[i] = new Screen();
	}
	
}
