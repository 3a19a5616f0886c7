/*
 * A word-shooting arcade game built as a Processing sketch: entries read from a dropped .xls sheet
 * scroll in from the right as words, and a ship on the left shoots them away letter by letter.
 * Control runs through gamestate: -1 shows a spinning wireframe terrain, 0 a title screen, 1 a
 * loading screen that waits for the sheet, and 2 the game itself. Enter moves the state forward, a
 * file drop plus Xls_process fills mots and switches to play, and game over lets Enter restart.
 * During play, shots set collision flags that the word classes consume on their next draw. The
 * word and bonus classes also write bounding boxes into applet fields, which Ship.collision reads.
 */
import ddf.minim.AudioPlayer;
import ddf.minim.AudioSample;
import ddf.minim.Minim;

import de.bezier.data.XlsReader;

import java.io.File;
import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.core.PVector;

import sojamo.drop.DropEvent;
import sojamo.drop.SDrop;

import toxi.geom.AABB;
import toxi.geom.IsectData3D;
import toxi.geom.Rect;
import toxi.geom.Vec2D;
import toxi.geom.Vec3D;
import toxi.geom.mesh.Terrain;
import toxi.geom.mesh.TriangleMesh;
import toxi.math.MathUtils;
import toxi.processing.ToxiclibsSupport;

public class excel_warrior_6_3 extends PApplet {
 
	 /**
	  * Pressed state per key code: keyPressed sets an entry, keyReleased clears it, and checkKey
	  * reads it so space plus an arrow can be detected together.
	  */
	 boolean[] keys = new boolean[526];

	float shootY;
	XlsReader reader;
	SDrop drop;

	Minim minim;

	AudioSample laser;
	AudioSample explosion;
	AudioSample explosion2;
	AudioSample powerup;
	AudioSample laser2;
	AudioSample laser3;
	AudioSample laser4;
	
	AudioPlayer _title;
	AudioPlayer _cracktro;
	AudioPlayer song1, song2;
	int song;

	/**
	 * The terrain is a DIM by DIM grid, 60 by 60, with heights sampled from Perlin noise at 0.08
	 * per cell and scaled by 400.
	 */
	float NOISE_SCALE=0.08f;
	int DIM=60;

	/**
	 * Vertical position of the faint sweeping band in the overlay, advanced 10 px per frame and
	 * wrapped below 600.
	 */
	int defil;

/////////////////////////////VECTREX//////////////////////////////
	
	float cracktroAngle=0.05f,up=0.01f;
	
	Terrain terrain;
	ToxiclibsSupport gfx;
	TriangleMesh mesh;
	Car car;


	///////////////////////////////////////////////////////////////

	PImage shipImage;
	PImage vectrexImage;
	PImage maskImage;
	PImage flouImage;
	PImage reflectImage;
	PImage titleImage;
	PImage loadingImage;
	PImage fileImage;
	PImage cracktroImage;
	PImage gameoverImage;

	PFont font;
	PFont font2;
	String title=" ";
	String xlsPath;
	int count;

	/**
	 * Rotation of the loading-screen file icon in degrees, kept in 0 to 358 by steps of 2.
	 */
	int rot;
	/**
	 * Indices into mots for the next word of each of the three streams.
	 */
	int nb_mot;
	int nb_mot2;
	int nb_mot3;

	/**
	 * Position of the word last drawn in each stream, as used by the shot hit tests in the
	 * following frame.
	 */
	float mot_x;
	float mot_y;

	float mot_x2;
	float mot_y2;

	float mot_x3;
	float mot_y3;

	/**
	 * Hit flags set by the shot loop in draw and cleared by the matching word class once the hit
	 * is applied.
	 */
	boolean collision;
	boolean collision2;
	boolean collision3;

	boolean shot;

	boolean gameover;

	boolean debug=false;
	
	/**
	 * Screen state, starting at -1 (intro); see draw and keyReleased for the steps.
	 */
	int gamestate=-1;

	public void setup() {
		
		frame.setTitle("Excel Warrior");
		hint(DISABLE_OPENGL_ERRORS);
		hint(DISABLE_OPTIMIZED_STROKE);
		hint(ENABLE_NATIVE_FONTS);
	
		// dirY only matters until the first Ship.draw call, which clamps it to the range 180 to
		// 530.
		ps=new ParticleSystem(1,new PVector(width/2,height/2,0));
		minim=new Minim(this);
		dirY=height/2;
		size(750,750,"processing.opengl.PGraphicsOpenGL");

		drop= new SDrop(this);

		laser=minim.loadSample("laser.wav");
		laser2=minim.loadSample("laser2.wav");
		laser3=minim.loadSample("laser3.wav");
		laser4=minim.loadSample("laser4.wav");
		explosion=minim.loadSample("explosion.wav");
		explosion2=minim.loadSample("explosion2.wav");
		powerup=minim.loadSample("powerup.wav");
		
		_title=minim.loadFile("title.mp3",2048);
		_cracktro=minim.loadFile("cracktro.mp3",2048);
		song1=minim.loadFile("song1.mp3",2048);
		song2=minim.loadFile("song2.mp3",2048);

		shipImage=loadImage("ship.png");
		vectrexImage=loadImage("vectrex.png");
		maskImage=loadImage("mask.png");
		flouImage=loadImage("flou.png");
		reflectImage=loadImage("reflet.png");
		titleImage=loadImage("titre.png");
		loadingImage=loadImage("load.png");
		fileImage=loadImage("file.png");
		cracktroImage=loadImage("cracktro.png");
		gameoverImage=loadImage("gameover.png");

		font=loadFont("ArcadeInterlaced-22.vlw");
		font2=loadFont("VectorBattle-22.vlw");
		
		// Only the first scenery slot is filled, and the loop in draw skips empty slots.
		troisd[0]= new Troisd(0);

		// With debug on, a fixed test.xls is parsed here through the same Xls_process path that a
		// drop uses.
		if(debug)
		{
			reader = new XlsReader(this,"test.xls");
			xls_process.draw();
		}

		// The heights are written row by row, so the index for (x, y) is y*DIM+x; e.g. x 5, y 2
		// lands at 125.
		terrain=new Terrain(DIM,DIM,40);
		float[] heights=new float[DIM*DIM];
		// A fixed noise seed gives the same landscape on every run.
		noiseSeed(23);
		int i=0;
		for(int y = 0; y < DIM; y++) {
			for(int x = 0; x < DIM; x++) {
				heights[i++]=noise(x*NOISE_SCALE,y*NOISE_SCALE)*400;
			}
		}
		terrain.setElevation(heights);
		mesh=terrain.toMesh(0);
		
		car=new Car(0,0);
		gfx=new ToxiclibsSupport(this);
			

		// The intro music loops until Enter closes it on the way to the title screen.
		_cracktro.loop();
	}

	public void draw(){
	
	
		if (gamestate==-1)
		{			
			
			// The terrain turns half a degree per frame around Y, a full turn every 720 frames.
			cracktroAngle+=0.5f;up+=5f;
			image(cracktroImage,0,0);
			pushMatrix();
			rotateZ(radians(180));
			rotateY(radians(0+cracktroAngle));
			translate(0,-800,-500);
			
				// The mesh is stroked three times: a wide faint blue, a medium, then a thin white
				// line, which gives the glow look also used by Bonus and Troisd.
				noFill();
				strokeWeight(10); 
				stroke(46,128,255,15);
				gfx.mesh(mesh,false);

				noFill();
				strokeWeight(5); 
				stroke(46,128,255,40);
				gfx.mesh(mesh,false);

				noFill();
				strokeWeight(1); 
				stroke(255,128);
				gfx.mesh(mesh,false);

			popMatrix();
			
		}
		if (gamestate==0)
		{			
			image(titleImage,0,0);
			// One particle per frame at the centre. Each one lives up to 200 frames or until it
			// leaves the box checked in Particle.dead.
			ps.addParticle(350,350);
			ps.run();
		}
		if (gamestate==1)
			{
			
			// e.g. at rot 358 the next value is (358+2)%360 = 0.
			rot=(rot+2)%360;
			image(loadingImage,0,0);
			// CENTER mode makes rotateY spin the icon about its own middle. CORNER is restored
			// afterwards because every other image call places by its top-left corner.
			imageMode(CENTER);
			
			pushMatrix();
				translate(width/2-30,height/2+80);
				rotateY(radians(rot));
				image(fileImage,0,0);
			popMatrix();
			imageMode(CORNER);
			
			// This is a two-step hand-off. openReader, set by the drop, opens the reader once.
			// readSheet then runs the parse until Xls_process clears it.
			if(openReader)
			{
				reader = new XlsReader(this,xlsPath);
				readSheet=true;
				openReader=false;
			}
			
			if(readSheet)
			xls_process.draw();
		
		}
		if (gamestate==2)
		{
			
			
			control();
			
			// Troisd.draw calls background, so the scenery must run first in the play branch;
			// anything drawn before it in this frame is wiped.
			for(int i=0;i<troisd.length;i++){
				if(troisd[i]!=null){
					troisd[i].draw();
				}
			}

			// A bonus moves left each frame and its slot is emptied once x reaches 0.
			for(int i=0;i<bonus.length;i++){
			if(bonus[i]!=null){
				bonus[i].afficher();
				if(bonus[i].x<=0){
					bonus[i]=null;
				}
			}}

			for(int i=0;i<shoot.length;i++)
			{
				if(shoot[i]!=null)
				{
					shoot[i].afficher();
					// Shots are tested against the word positions recorded in the previous pass.
					// Shoot y is the ship's dirY, while the ball is drawn 22 px lower, so a hit
					// needs the drawn ball between 38 above and 2 below the word baseline. Only
					// the first 10 px of the word's left edge count. Because of the else-if chain,
					// one shot hits at most one stream. Shots pass a word with no letters left.
					if(shoot[i].x>=750){
						shoot[i]=null;
					}
					else if(textsize1>0 && shoot[i].x>=mot_x && shoot[i].x<=mot_x+10 && shoot[i].y>=mot_y-60 && shoot[i].y<=mot_y-20)
					{
						collision=true;
						ps.addParticle(mot_x-10, mot_y);
						shoot[i]=null;
					}
					else if(textsize2>0 && shoot[i].x>=mot_x2 && shoot[i].x<=mot_x2+10 && shoot[i].y>=mot_y2-60 && shoot[i].y<=mot_y2-20)
					{
						collision2=true;
						ps.addParticle(mot_x2-10, mot_y2);
						shoot[i]=null;
					}
					else if(textsize3>0 && shoot[i].x>=mot_x3 && shoot[i].x<=mot_x3+10 && shoot[i].y>=mot_y3-60 && shoot[i].y<=mot_y3-20)
					{
						collision3=true;
						ps.addParticle(mot_x3-10, mot_y3);
						shoot[i]=null;
					}
				}

			}
			
			// After game over the ship is neither drawn nor tested for collisions, so life stays
			// at 0.
			if(gameover==false)
			{

			ship.draw();
			ship.collision();
			}

			for(int i=0;i<mot.length;i++)
			{
				if(mot[i]!=null)
				{	
					mot[i].draw();
					// position mot x y gauche
					mot_x=mot[i].x;
					mot_y=mot[i].y;
					// The word is dropped once its right end, 22 px per letter, is 50 px past the
					// left edge; e.g. 5 letters leave at x <= -160 and an emptied word at x <=
					// -50.
					if(mot[i].x<=-(mot[i].textsize*22+50))
					{
						mot[i]=null;	
						// words are stored from index 1 to num
						nb_mot=(nb_mot%num)+1;
						mot[i]=new Mot(mots[nb_mot]);
					}
				}

			}

			// The second stream joins after 10000 points and the third after 20000. Ship.collision
			// uses the same thresholds to ignore streams that are not yet active.
			if(score>10000)
			{
				for(int i=0;i<mot2.length;i++)
				{
					if(mot2[i]!=null)
					{	
						mot2[i].draw();
						// position mot centre x y 
						mot_x2=mot2[i].x;
						mot_y2=mot2[i].y;
						if(mot2[i].x<=-(mot2[i].textsize*22+50))
						{
							mot2[i]=null;
							// Walks the list downward, wrapping from 1 back to num.
							nb_mot2-=1;
							if(nb_mot2<1){
								nb_mot2=num;}				
							mot2[i]=new Mot2(mots[nb_mot2]);
							
						}
					}

				}
			}

			if(score>20000)
			{
				for(int i=0;i<mot3.length;i++)
				{
				if(mot3[i]!=null)
				{	
					mot3[i].draw();
					// position mot rev x y droit
					mot_x3=mot3[i].x;
					mot_y3=mot3[i].y;
					if(mot3[i].x<=-(mot3[i].textsize*22+50))
					{
						mot3[i]=null;	
						// Walks the list upward, wrapping from num back to 1.
						nb_mot3=(nb_mot3+1);
						if(nb_mot3>num)nb_mot3=1;
						mot3[i]=new Mot3(mots[nb_mot3]);
					}
				}

				}
			}
			ps.run();

			
		
			textFont(font,22);
			// One blurred tile per digit, 20 px apart, sits behind the score; e.g. 1200 gives
			// tiles at x 440, 460, 480 and 500.
			for(int i=0;i<str(score).trim().length();i++)
			{
			tint(46,128,255,200);
			image(flouImage,440+i*20,170,flouImage.width,flouImage.height+5);
			noTint();
			}
			fill(255,200);
			text(score,450,200);
			
			// The ship icon, drawn at two thirds size, labels the life counter next to it.
			image(shipImage,150,175,shipImage.width/1.5f,shipImage.height/1.5f);
				
			for(int i=0;i<str(life).trim().length();i++)
			{
			tint(46,128,255,200);
			image(flouImage,190+i*20,170,flouImage.width,flouImage.height+5);
			noTint();
			}
			fill(255,200);
			text(life,200,200);
			
			// GAME OVER

			if(life==0)
			{
			// Life only ever falls by one per Ship.collision call, because the first hit sets
			// collisionShip and blocks the other checks, so the count reaches 0 exactly.
			gameover=true;
			image(gameoverImage,0,0);
			}
			
		
		}

			// The overlay runs in every state, after the state branch: sweeping band, scanlines
			// every 4 px, then reflection, mask and cabinet frame images on top.
			defil=(defil+10)%600;
			noStroke();
			fill(255,8);
			rect(50,defil,700,10);


			for(int i2=0;i2<750;i2+=4)
			{
				stroke(0,64);
				line(0,0+i2,750,0+i2);
			}

			
					// reflet
			image(reflectImage,0,0);
			
			//mask
			image(maskImage,0,0);
			//vectrex
			image(vectrexImage,0,0);
			
		
	}
	// CONTROLER

public boolean checkKey(int keyCode )
{
  // Codes greater than the array length read as not pressed.
  if ( keys.length >= keyCode ) return keys[keyCode];
  else return false;
}


	public void control()
	{	
		// Each frame an arrow is held moves the ship 5 px. keyPressed here is Processing's
		// held-key flag, not the callback below.
		if (keyPressed && !gameover) {	
		  if (key == CODED) 
		  {   
		    
			if(keyCode==UP)
		    {
		      dirY-=5;
		    }
		    if(keyCode==DOWN)
		    {
		      dirY+=5;
		    }
		  }
		}
	}

	public void keyPressed()
	{
		keys[keyCode] = true;
		// keys is updated first, so a shot fires on space, and also when an arrow goes down while
		// space is still held.
		if(!gameover && (keyCode==32||(checkKey(UP) && checkKey(32) || (checkKey(DOWN) && checkKey(32)))))
		{
			shot=true;
			count+=1;
			shootY=dirY;
			if(shootmode==0)
			laser.trigger();
			if(shootmode==1)
			laser2.trigger();
			if(shootmode==2)
			laser3.trigger();
			if(shootmode==3)
			laser4.trigger();

			// count runs 1 to 30 and clears slot 30-count, walking from 29 down to 0. A slot is
			// therefore freed for the refill loop even when every slot holds a shot.
			if(shoot[30-count]!=null)
				shoot[30-count]=null;
			if(count>=30)
			{
				count=0;
			}
			for(int i=0;i<shoot.length;i++)
			{
				if(shoot[i]==null)
				{	   
				shoot[i]=new Shoot(0);
				shoot[i].y=dirY;
				}
			}
		}

	}
	
	public void keyReleased()
	{
		keys[keyCode] = false;
		
		if (key == ENTER||key == RETURN) {
			
				// The debug path skips the drop: the sheet is already read in setup, so Enter goes
				// straight to play.
				if(gamestate==1 && debug)
				{
					gamestate=2;
					song=(int)random(0,2);
				if(song==0)
					song1.loop();
				else
					song2.loop();
					_title.close();
				}

				
				
				// The checks run from later states to earlier ones, so a single release advances
				// only one step: a state changed by one block no longer matches the blocks above
				// it.
				if(gamestate==0)
				{
					gamestate=1;
				}
			
				if(gamestate==-1)
				{
					gamestate=0;
					_cracktro.close();
					_title.loop();
				}
				// Restart keeps the current words but resets life, shot level and score, and plays
				// one of the two songs from the start.
				if(gameover&&gamestate==2)
				{
					life=3;
					shootmode=0;
					score=0;
					
					song=(int)random(0,2);
				if(song==0)
				{
					song1.rewind();
					song1.loop();
					song2.pause();
				}
				else
				{
					song2.rewind();
					song2.loop();
					song1.pause();
				}
					gameover=false;
				}
			
			}
	}
	
	/**
	 * A click fires like the space bar and shares the same count-based slot recycling.
	 */
	public void mousePressed(){
		shot=true;
		count+=1;
		shootY=dirY;
			if(shootmode==0)
			laser.trigger();
			if(shootmode==1)
			laser2.trigger();
			if(shootmode==2)
			laser3.trigger();
			if(shootmode==3)
			laser4.trigger();
		
		if(shoot[30-count]!=null)
			shoot[30-count]=null;
		if(count>=30)
		count=0; 
		for(int i=0;i<shoot.length;i++){
		    if(shoot[i]==null)
		    {	   
		      shoot[i]=new Shoot(0);
		      shoot[i].y=dirY;
		    }
		  }	
	}
	public void stop()
	{
	
	// Minim is stopped before the applet so the audio resources are released first.
	minim.stop();
	super.stop();
	}

	// BONUS

	Bonus[] bonus= new Bonus[3];

	int bonusx;
	int bonusy;

	/**
	 * Kind of the latest bonus, 0 or 1, read by Ship.collision when the ship picks it up.
	 */
	int _mode;
	/**
	 * Hand-off between dropEvent, draw and Xls_process; both must be false before a new drop is
	 * accepted.
	 */
	boolean openReader;
	boolean readSheet;


	class Bonus
	{
		
		int x;
		int y;
		int z;
		float mode;
		float vitesse;

		Bonus(float dy)
		{
		 
		 // random(0,2) is below 2, so the cast yields 0 (extra life) or 1 (shot upgrade).
		 mode=random(0,2);
		 _mode=(int)mode;
		 y=(int)dy;
		 x=750;
		 
		 bonusy=y;

		if(score<=10000)
		{
		 vitesse=random(2,4);
		}

		if(score>10000)
		{
		 vitesse=random(3,5);
		}

		}

		public void afficher()
		{	
			// x is an int, so the compound subtraction truncates; e.g. from 750 with speed 2.7 the
			// bonus lands on 747.
			x-=vitesse;
			bonusx=x;
		
			// Publishes a 50 by 50 box centred on the bonus for Ship.collision.
			bonusgauche= x-25;
			bonushaut= y-25;
			bonusdroit= bonusgauche+50;
			bonusbas=bonushaut+50;
		
			pushMatrix();
			translate(x,y,0);

			noFill();
			sphereDetail(3); 
			strokeWeight(10); 
			stroke(46,128,255,15);
			sphere(20);

			strokeWeight(5); 
			stroke(46,128,255,40);
			sphere(20);

			strokeWeight(1); 
			stroke(255);
			sphere(20);

			popMatrix();
		}
	}

	public void dropEvent(DropEvent theDropEvent) {
		// Drops count only on the loading screen, only for names ending in "xls", and only when no
		// read is pending.
		if(gamestate==1)
		{

		// if the dropped object is a File type, then act only on it.
		if(theDropEvent.isFile()&!openReader&&!readSheet) {

			// get the File object from the dropEvent via the method file().
			File myFile = theDropEvent.file();

			if(myFile.getName().endsWith("xls"))
			{
				xlsPath=myFile.getPath();
				openReader=true;
				println(xlsPath);
			}
			
		}
		}
	}

	

	/**
	 * A vehicle that follows the terrain: x and y are its position on the ground plane, pos its 3D
	 * place and currNormal the surface direction under it.
	 */
	class Car extends Vec2D {
		Vec3D currNormal=Vec3D.Y_AXIS.copy();
		Vec3D pos=new Vec3D(0,500,0);
		IsectData3D isec;

		float currTheta,targetTheta;
		float targetSpeed,speed;

		public Car(float x, float y) {
			super(x, y);
		}

		/**
		 * Target speed is clipped to the range -20 to 20.
		 */
		public void accelerate(float acc) {
			targetSpeed+=acc;
			targetSpeed=MathUtils.clip(targetSpeed,-20,20);
		}

		/**
		 * Builds a fresh 20 by 10 by 10 box on each call, turned to the ground normal and heading,
		 * then moved to pos.
		 */
		public void draw() {
			TriangleMesh mesh=new AABB(new Vec3D(),new Vec3D(20,10,10)).toMesh();
			mesh.pointTowards(currNormal);
			mesh.rotateAroundAxis(currNormal, currTheta);
			mesh.translate(pos);
			fill(255,0,0);
			gfx.mesh(mesh);
		}

		public void steer(float ts) {
			targetTheta+=ts;
		}

		public void update() {
			// Target speed decays 0.8% per frame, while heading and speed close 10% of their gap
			// to the targets each frame.
			targetSpeed*=0.992f;
			currTheta+=(targetTheta-currTheta)*0.1f;
			speed+=(targetSpeed-speed)*0.1f;
			addSelf(Vec2D.fromTheta(currTheta).scaleSelf(speed));
			// mesh here is the applet's terrain mesh, not the local box in draw, so the car is
			// kept inside 99% of the terrain's footprint.
			AABB boundingBox=mesh.getBoundingBox();
			constrain(new Rect(boundingBox.getMin().to2DXZ(),boundingBox.getMax().to2DXZ()).scale(0.99f));
			// Where the terrain lies under the car, its normal and position ease a quarter of the
			// way per frame toward the surface normal and a point 10 units above it.
			isec=terrain.intersectAtPoint(x,y);
			if (isec.isIntersection) {
				currNormal.interpolateToSelf(isec.normal,0.25f);
				Vec3D target=isec.pos.add(0,10,0);
				pos.interpolateToSelf(target,0.25f);
			}
		}
	}


	//////////////////////// MOT   ////////////////////////
	Mot[] mot =new Mot[3];
	int score=0;
	int life =3;
	/**
	 * Letters left in each stream's current word; the shot tests let shots pass a word whose count
	 * is 0.
	 */
	int textsize1,textsize2,textsize3;
	/**
	 * Bounding box of each stream's word as left, top, right and bottom, read by Ship.collision.
	 */
	float motgauche1,motgauche2,motgauche3;
	float mothaut1,mothaut2,mothaut3;
	float motdroit1,motdroit2,motdroit3;
	float motbas1,motbas2,motbas3;


	//////////////////////// Mot////////////////////////

	class Mot
	{
		float x;
		float y;
		float vitesse;
		boolean choc;
		float taille;
		int textsize;
		String word;

		Mot(String text) {
			  word=text;
			textsize=0;
			y=random(220, 500);
			x=700;

			// The later checks override the earlier ones, so the speed band follows the score: 2–4
			// up to 10000, 3–5 above, and 4–6 above 20000.
			if(score<=10000)
			{
				vitesse=random(2,4);
			}

			if(score>10000)
			{
				vitesse=random(3,5);
			}

			if(score>20000)
			{
				vitesse=random(4,6);
			}
		}

		public void draw() 
		{ 
			// The box is recorded before the move, so it lags the drawn word by one step; it spans
			// x to x+22 per letter and y-25 to y+30.
			motgauche1=x;
			mothaut1=y-25;
			motdroit1=x+textsize*22;
			motbas1=y+30;

			x-=vitesse;

			if(collision && shot)
			{
				// At shot level s a hit strips 1+s letters and scores 100+100*s. E.g. level 2 on
				// "EXCEL" gives "EL" and 300 points, then the block below strips one more to "L"
				// for another 300.
				if(word.length()>shootmode)
				{
					choc=true;
					explosion.trigger();
					word=word.substring(1+shootmode,word.length());
					score+=100+100*shootmode;
				}

				// This runs right after the block above in the same hit. A word left no longer than
				// shootmode but not empty loses one more letter and scores again.
				if(word.length()<=shootmode&&word.length()>0)
				{
					choc=true;
					explosion.trigger();
					word=word.substring(1,word.length());
					score+=100+100*shootmode;
				}

				// Emptying a word adds 200 and spawns a bonus at its height in slot 0, replacing
				// any bonus still in flight. It also re-arms pickup.
				if(word.length()<=0)
				{
					score+=200;
					collisionBonus=false;
					bonus[0]=new Bonus(y);
				}

				// Both flags are cleared so a hit is applied once and the next shot needs a fresh
				// collision.
				collision=false;
				shot=false;
			}
			
			try{
			textsize=word.length();
			}catch(Exception e){}
			
			// Feeds the letter count to the stream-1 shot test in draw.
			textsize1=textsize;

			// The burst grows 2 px per frame and resets at 30, so it lasts 15 frames.
			if(choc)
			{
				taille+=2;
				
				noStroke();fill(46,128,255,15);
				ellipse(x+5,y-6,taille*2,taille*2);
				fill(46,128,255,40);
				ellipse(x+5,y-6,taille*1.5f,taille*1.5f);
				fill(255,128);
				ellipse(x+5,y-6,taille,taille);
				if(taille>=30)
				{
					taille=0;
					choc=false;
				}
			}

			textFont(font,22);
			fill(255,200);
			
			// One blurred tile per letter at the same 22 px pitch as the bounding box.
			for(int i=0;i<textsize;i++)
			{
			tint(46,128,255,200);
			image(flouImage,x+i*22,y-25);
			noTint();
			}
			
			
			text(word, x+8, y);
		}
	}

	//////////////////////// MOT2 ////////////////////////
	Mot2[] mot2 =new Mot2[3];

	/**
	 * Second stream, same rules as Mot, writing to textsize2 and the ...2 box; unlike Mot it
	 * records its box after moving.
	 */
	class Mot2
	{
		float x;
		float y;
		float vitesse;
		boolean choc;
		float taille;
		int textsize;
		String word;

		Mot2(String text) {
			word=text;
			textsize=0;
			y=random(220, 500);
			x=700;

			if(score<=10000)
			{
				vitesse=random(2,4);
			}


			if(score>10000)
			{
				vitesse=random(3,5);
			}

			if(score>20000)
			{
				vitesse=random(4,6);
			}
		}

		public void draw() 
		{ 
			x-=vitesse;

			motgauche2=x;
			mothaut2=y-25;
			motdroit2=x+textsize*22;
			motbas2=y+30;

			if(collision2 && shot)
			{
				if(word.length()>shootmode){
					choc=true;
					explosion.trigger();
					word=word.substring(1+shootmode,word.length());
					score+=100+100*shootmode;
				}

				if(word.length()<=shootmode&&word.length()>0){
					choc=true;
					explosion.trigger();
					word=word.substring(1,word.length());
					score+=100+100*shootmode;
				}

				if(word.length()<=0)
				{
					score+=200;
					collisionBonus=false;
					bonus[0]=new Bonus(y);
				}

				collision2=false;
				shot=false;
			}
			textsize=word.length();
			textsize2=textsize;

			if(choc)
			{
				taille+=2;
				noStroke();fill(46,128,255,15);
				ellipse(x+5,y-6,taille*2,taille*2);
				fill(46,128,255,40);
				ellipse(x+5,y-6,taille*1.5f,taille*1.5f);
				fill(255,128);
				ellipse(x+5,y-6,taille,taille);
				if(taille>=30)
				{
					taille=0;
					choc=false;
				}
			}

			textFont(font,22);
			fill(255,200);
			for(int i=0;i<textsize;i++)
			{
				tint(46,128,255,200);
				image(flouImage,x+i*22,y-25);
				noTint();
			}
			
			text(word, x+8, y);
		}
	}

	//////////////////////// MOT3 ////////////////////////
	Mot3[] mot3 =new Mot3[3];
	ParticleSystem ps;
	
	/**
	 * Third stream, same rules as Mot, writing to textsize3 and the ...3 box before moving.
	 */
	class Mot3
	{
		float x;
		float y;

		float vitesse;
		boolean choc;
		float taille;

		int textsize;

		String word;

		Mot3(String text) {
			  word=text;
			textsize=0;
			y=random(220, 500);
			x=700;

			
			if(score<=10000)
			{
				vitesse=random(2,4);
			}

			if(score>10000)
			{
				vitesse=random(3,5);
			}

			if(score>20000)
			{
				vitesse=random(4,6);
			}
		}

		public void draw() 
		{ 
			motgauche3=x;
			mothaut3=y-25;
			motdroit3=x+textsize*22;
			motbas3=y+30;

			x-=vitesse;

			if(collision3 && shot){

				if(word.length()>shootmode){
					choc=true;
					explosion.trigger();
					word=word.substring(1+shootmode,word.length());
					score+=100+100*shootmode;
				}

				if(word.length()<=shootmode&&word.length()>0){
					choc=true;
					explosion.trigger();
					word=word.substring(1,word.length());
					score+=100+100*shootmode;
				}

				if(word.length()<=0)
				{
					score+=200;
					collisionBonus=false;
					bonus[0]=new Bonus(y);
				}

				collision3=false;
				shot=false;
			}

			textsize=word.length();
			textsize3=textsize;

			if(choc)
			{
				taille+=2;
				noStroke();fill(46,128,255,15);
				ellipse(x+5,y-6,taille*2,taille*2);
				fill(46,128,255,40);
				ellipse(x+5,y-6,taille*1.5f,taille*1.5f);
				fill(255,128);
				ellipse(x+5,y-6,taille,taille);
				if(taille>=30)
				{
					taille=0;
					
					choc=false;
				}
			}

	

			textFont(font,22);
			fill(255,200);
			for(int i=0;i<textsize;i++)
			{
			tint(46,128,255,200);
			image(flouImage,x+i*22,y-25);
			noTint();
			}
			
			text(word, x+8, y);
		}
	}


	/**
	 * Holds live particles; run advances and draws each one and removes it once dead.
	 */
	class ParticleSystem {

		ArrayList particles;    
		PVector origin;        

		ParticleSystem(int num, PVector v) {
			particles = new ArrayList();              
			// get() copies the vector, so later changes to the caller's vector do not move the
			// origin.
			origin = v.get();                        
			for (int i = 0; i < num; i++) {
				particles.add(new Particle(origin));    
			}
		}

		public void run() {
			// Iterating backwards lets remove(i) drop a dead particle without skipping the next
			// one.
			for (int i = particles.size()-1; i >= 0; i--) {
				Particle p = (Particle) particles.get(i);
				p.run();
				if (p.dead()) {
				particles.remove(i);
				}
			}
		}

		public void addParticle() {
			particles.add(new Particle(origin));
		}

		public void addParticle(float x, float y) {
			particles.add(new Particle(new PVector(x,y)));
		}

		public void addParticle(Particle p) {
			particles.add(p);
		}

		public boolean dead() {
			if (particles.isEmpty()) {
				return true;
			} 
			else {
				return false;
			}
		}

	}


	/**
	 * Moves at a constant velocity, since acc stays zero, and draws a three-ring glow dot.
	 */
	class Particle {
		PVector loc;
		PVector vel;
		PVector acc;
		float r;
		float timer;

		Particle(PVector l) {
			acc = new PVector(0,0,0);
			// Drift is random in -2 to 2 px per frame on x and y.
			vel = new PVector(random(-2,2),random(-2,2),1);
			loc = l.get();
			r = 3.0f;
			timer = 200.0f;
		}

		public void run() {
			update();
			render();
		}

		public void update() {
			vel.add(acc);
			loc.add(vel);
			timer -= 1.0;
		}

		// pariticule afficher

		public void render() {
			ellipseMode(CENTER);
			noStroke();
			noStroke();
			fill(46,128,255,15);
			ellipse(loc.x,loc.y,15,15);
			fill(46,128,255,40);
			ellipse(loc.x,loc.y,10,10);
			  
			fill(255);
			ellipse(loc.x,loc.y,3,3);
		  
		}

		public boolean dead() {
			// A particle dies after 200 updates or once it leaves x 50 to 700 or y 100 to 650,
			// which keeps sparks inside the screen frame.
			if (timer <= 0.0 || loc.x<=50 || loc.y<=100 || loc.y>=650 || loc.x>=700) {
				return true;
			} 
			else {
				return false;
			}
		}

	}


	Ship ship =new Ship(); 

	float dirY;
	/**
	 * collisionShip marks the ship as hit and blocks further word damage until Ship.draw clears
	 * it. collisionBonus blocks repeat pickups until a new bonus spawns.
	 */
	boolean collisionShip;
	boolean collisionBonus;
	int timership;
	float shipgauche,bonusgauche;
	float shiphaut,bonushaut;
	float shipdroit,bonusdroit;
	float shipbas,bonusbas;

	//////////////////////// SHIP ////////////////////////
	class Ship
	{
		public void draw() { 

			// Keeps the ship between y 180 and 530 however far control moved it.
			if(dirY<=180)
			{
				dirY=180;
			}
			// BAS
			if(dirY>=530)
			{
			dirY=530;
			}
			
			// After a hit the ship emits sparks for 30 frames and stays in the hit state for 200
			// frames.
			if(collisionShip)
			{
				timership++;
				if(timership<=30)
				{
					ps.addParticle(125,dirY+25);
				}
				if(timership>=200)
				{
					timership=0;
					collisionShip=false;
				}
				// The ship blinks during the hit state: it shows while millis()%500 is below 250,
				// half of each half second.
				if(millis()%500<250&&timership<=200)
				{
					image(shipImage,100,dirY);
				}
			}
			else
			{
				image(shipImage,100,dirY);
			}
			

		}
		
		
		public void collision()
		{
			// The ship box spans x 100 to 145 and y dirY+4 to dirY+42.
			shipgauche=100;
			shiphaut=dirY+4;
			shipdroit=shipgauche+45;
			shipbas=shiphaut+38;
			float []mot1Box={motgauche1,mothaut1,motdroit1,motbas1};
			float []mot2Box={motgauche2,mothaut2,motdroit2,motbas2};
			float []mot3Box={motgauche3,mothaut3,motdroit3,motbas3};
			float []bonusBox={bonusgauche,bonushaut,bonusdroit,bonusbas};
			float []shipBox={shipgauche,shiphaut,shipdroit,shipbas};


			/////////////////////////  COLLISION MOT 1
			if(testerIntersection(mot1Box,shipBox)&&!collisionShip&&motdroit1>=150){
				// A hit costs one life and one shot level; it only counts while the word's right
				// end is at x 150 or more.
				explosion2.trigger();
				if(shootmode>0)shootmode--;
				life--;
				collisionShip=true;
			}
			/////////////////////////  COLLISION MOT 2
			if(score>10000&&testerIntersection(mot2Box,shipBox)&&!collisionShip&&motdroit2>=150)
			{
				explosion2.trigger();
				if(shootmode>0)shootmode--;
				life--;
				collisionShip=true;
			}

			/////////////////////////  COLLISION MOT 3

			if(score>20000&&testerIntersection(mot3Box,shipBox)&&!collisionShip&&motdroit3>=150)
			{
				explosion2.trigger();
				if(shootmode>0)shootmode--;
				life--;
				collisionShip=true;
			}
			/////////////////////////  COLLISION BONUS
			if(testerIntersection(bonusBox,shipBox)&&!collisionBonus)
			{
			
				powerup.trigger();
				
			// Mode 0 adds a life. Mode 1 raises the shot level up to 3, and at level 3 it gives a
			// life instead.
			collisionBonus=true;
			if(_mode==0)life+=1;
			if(_mode==1&&shootmode<3)shootmode++;
			else if(_mode==1&&shootmode==3)life+=1;

			}
			
		}
		/// AABB: boxes as {left, top, right, bottom}
		public boolean testerIntersection(float[] a, float[] b) {
			// Boxes overlap unless one lies wholly left, right, above or below the other. Shared
			// edges count as overlap, e.g. a right of 145 against a left of 145.
			if (b[0]>a[2] ||     
			  b[2]<a[0] || 
			  b[1]>a[3] ||     
			  b[3]<a[1]) {
			  return false;
			}
			return true;
		}
	}





	//////////////////////// Shoot ////////////////////////
	Shoot[] shoot =new Shoot[30];

	/**
	 * Shot level 0 to 3; bonuses raise it and ship hits lower it.
	 */
	int shootmode;
	int nb_col;


	/**
	 * A shot starts at x 130 and moves 4 px right per frame.
	 */
	class Shoot
	{ 
		float x=130;
		float y;  
		float shootDirX;

		int size;
		int midSize;
		int coreSize;

		Shoot(float dy)
		{
			y=dy;
			
			size=15;
			midSize=10;
			coreSize=3;
		}

		public void afficher()
		{
			// The shape follows the global shootmode, so an upgrade or hit also changes shots
			// already in flight.
			x+= 4;

			if(shootmode==0){

			
				noStroke();
				fill(46,128,255,15);
				ellipse(x,y+22,size,size);
				fill(46,128,255,40);
				ellipse(x,y+22,midSize,midSize);
				fill(255);
				ellipse(x,y+22,coreSize,coreSize);
			
			}

		// Level 1 adds two balls 8 px behind and 17 px above and below the centre ball at y+22.
		// The hit test still uses only the shot's own y.
		if(shootmode==1){
				
			   noStroke();
				fill(46,128,255,15);
				ellipse(x,y+22,15,15);
				fill(46,128,255,40);
				ellipse(x,y+22,10,10);
				
				fill(255);
				ellipse(x,y+22,3,3);

				noStroke();
				fill(46,128,255,15);
				ellipse(x-8,y+5,15,15);
				fill(46,128,255,40);
				ellipse(x-8,y+5,10,10);
			
				fill(255);
				ellipse(x-8,y+5,3,3);

				noStroke();
				fill(46,128,255,15);
				ellipse(x-8,y+39,15,15);
				fill(46,128,255,40);
				ellipse(x-8,y+39,10,10);
			
				fill(255);
				ellipse(x-8,y+39,3,3);

		}

		// Levels 2 and 3 double the ball sizes; level 3 also has the side balls.
		if(shootmode==2){

			
			   noStroke();
				fill(46,128,255,15);
				ellipse(x,y+22,30,30);
				fill(46,128,255,40);
				ellipse(x,y+22,20,20);
				
				fill(255);
				ellipse(x,y+22,6,6);
				
		}

		if(shootmode==3){

			
			   noStroke();
				fill(46,128,255,15);
				ellipse(x,y+22,30,30);
				fill(46,128,255,40);
				ellipse(x,y+22,20,20);
				fill(255);
				ellipse(x,y+22,6,6);
				
			   noStroke();
				fill(46,128,255,15);
				ellipse(x-8,y+5,30,30);
				fill(46,128,255,40);
				ellipse(x-8,y+5,20,20);
				
				fill(255);
				ellipse(x-8,y+5,6,6);
				
			   noStroke();
				fill(46,128,255,15);
				ellipse(x-8,y+39,30,30);
				fill(46,128,255,40);
				ellipse(x-8,y+39,20,20);
				
				fill(255);
				ellipse(x-8,y+39,6,6);
		}
		}
	}
	
	////////////////////////TROISD ///////////////////////
	Troisd[] troisd= new Troisd[2];
	
	/**
	 * Scrolling wireframe scenery drawn behind play.
	 */
	class Troisd
	{ 
	
	float x;
	int count;
	
		Troisd(float dx)
		{
		}
		
		public void decor(int dec){
		pushMatrix();

			noFill();
			// Boxes shift by a third of the ship's travel in the opposite direction; e.g. dirY 180
			// puts them at 390 and 530 at about 273.
			translate(x+dec,450-dirY/3, 100);
			strokeWeight(10);
			stroke(46,128,255,15);
			box(200, 400, 900);
			strokeWeight(5);
			stroke(46,128,255,40);
			box(200, 400, 900);
			strokeWeight(1);
			stroke(255);
			box(200, 400, 900);
			popMatrix();
	}
		public void draw()
		{
			// Starting from 0 in steps of 4, x hits -800 exactly after 200 frames.
			x-=4;
			// Resetting to 0 after moving 800 px, four box spacings, makes the nine boxes at 200
			// px intervals line up again, so the loop has no visible jump.
			if(x==-800)
			{
				count+=1;

				for(int i=0;i<troisd.length;i++){

					if(troisd[i]!=null){ 
						troisd[i]= new Troisd(0);
					}
				}
			}


			// Clears the whole frame, which is why the scenery is drawn first in the play branch.
			background(0x10);
			decor(0);
			decor(200);
			decor(400);
			decor(600);
			decor(800);
			decor(1000);
			decor(1200);
			decor(1400);
			decor(1600);
			
			noFill();
			strokeWeight(1);
			stroke(255);
		}
	}


	//////////////////////Xls_process///////////////////////////
	Xls_process xls_process= new Xls_process();

	/**
	 * Words are stored from index 1, so 500 slots hold at most 499 words.
	 */
	String[] mots=new String[500];
	int num;

	class Xls_process
	{  
	/**
	 * Reads every cell of every row into mots, numbering from 1, until 499 words are stored. It is
	 * called each frame while readSheet is true.
	 */
	public void draw()
	{
		reader.firstRow();
		while ( reader.hasMoreRows() && num<499)
		{
			reader.nextRow();
			while (reader.hasMoreCells() && num<499)
			{
				
				// num is raised before storing, so entry 0 is never written.
				num++;
				reader.nextCell();
				mots[num]=reader.getString();
				// Listed accented lower-case letters become plain capitals, e.g. "é" becomes "E".
				mots[num]=mots[num].replaceAll("\u00e9","E");
				mots[num]=mots[num].replaceAll("\u00e8","E");
				mots[num]=mots[num].replaceAll("\u00ea","E");
				mots[num]=mots[num].replaceAll("\u00eb","E");
				mots[num]=mots[num].replaceAll("\u00e7","C");
				mots[num]=mots[num].replaceAll("\u00f4","O");
				mots[num]=mots[num].replaceAll("\u00e0","A");
		
				// An empty cell gives back its slot, so empty cells leave no gaps in the list.
				if(mots[num].equals(""))
				{
					num--;
				}
				println(num+ "    "+mots[num]);
			}
		}
		// on verifie s'il n'y a plus de cellule
		if (!reader.hasMoreRows()&&!reader.hasMoreCells()||num>=499)
		{
		 
			// This runs once every cell is read or the cap is hit. It seeds the three word streams
			// from entries 1, 2 and 3 and starts play. The streams then walk the list differently:
			// nb_mot counts up from 1, nb_mot2 counts down from num, and nb_mot3 counts up from
			// num/2. With num=10, the next mot2 word is entry 9 and the next mot3 word is entry 6.
			// A sheet of fewer than three words gives its last entry to the streams it can't fill.
			// A sheet without a word starts nothing, and the loading screen takes another drop.
			if(num==0)
			{
				readSheet=false;
				return;
			}
			nb_mot2=num;
			nb_mot3=num/2;
			mot[0]=new Mot(mots[1]);
			mot2[0]=new Mot2(mots[min(2,num)]);
			mot3[0]=new Mot3(mots[min(3,num)]);

			gamestate=2;



			song=(int)random(0,2);
			
			if(song==0)
				song1.loop();
			else
				song2.loop();
				
				_title.close();
			readSheet=false;

		}
	}
	}
	/**
	 * Starts the sketch through Processing's launcher using this class name.
	 */
	static public void main(String args[]) {
	   PApplet.main(new String[] { "--bgcolor=#FFFFFF", "excel_warrior_6_3" });
	 }

	}
