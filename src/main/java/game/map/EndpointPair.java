/*
 * Holds start and end EndpointEffect children. Each create method builds one, adds it with P1,
 * places it with u1 and rotates it with v1, and playAll plays whichever of the two has been
 * created.
 */
package game.map;

import q4.e;

/**起点与终点的洞口效果*/
public class EndpointPair extends e{
	
	public EndpointPair(){
		
	}
	
	public void createStartEndpoint(float wx, float wy, float angle){
		startEndpoint = new EndpointEffect(wx, wy, angle);
		P1(startEndpoint);
		startEndpoint.u1(wx, wy, 1);
		startEndpoint.v1(angle);
	}
	public void createEndEndpoint(float wx, float wy, float angle){
		endEndpoint = new EndpointEffect(wx, wy, angle);
		P1(endEndpoint);
		endEndpoint.u1(wx, wy, 1);
		endEndpoint.v1(angle);
	}
	public void playAll(){
		if(startEndpoint!=null){
			startEndpoint.playAnimation();
		}
		if(endEndpoint!=null){
			endEndpoint.playAnimation();
		}
	}
	
	EndpointEffect startEndpoint;
	EndpointEffect endEndpoint;
}
