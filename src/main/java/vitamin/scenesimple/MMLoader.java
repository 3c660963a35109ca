/*
 * Reads a line-based text scene description into a Scene. The whole file becomes one string that
 * is split into lines, and each line holding a block keyword starts a fixed sequence of labeled
 * lines that load pulls one by one. Small parser methods each split one line with StringTokenizer
 * and either check a leading label or pull out quoted text, returning -1 or null when the label
 * differs. Built objects go into the scene as each block ends, and scene.process runs once after
 * the last line. The SWAPYZ and FLIPV flags steer axis and texture-coordinate conversion, and
 * DEBUG routes a trace through writeString to a file writer opened in load.
 */
package vitamin.scenesimple;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.media.opengl.GL;

import vitamin.math.Matrix;
import vitamin.math.Vector3;
import vitamin.math.Vector4;

public class MMLoader {
	/**
	 * Keeps only the GL handle; the debug writer starts null and is opened in load when DEBUG is
	 * on, so writeString must not run with DEBUG on before load has opened it.
	 */
	public MMLoader( GL gl ) {
		_gl = gl;
		out = null;
	}

	/**
	 * SWAPYZ is set before delegating and not restored, so a later two-argument load on the same
	 * instance reuses it; it governs the y/z exchange for light and camera directions and for
	 * vertex positions and normals, but not for matrices from readMatrix3x4.
	 */
	public boolean load( String filename, Scene scene,
			boolean swapYZ ) {
		SWAPYZ = swapYZ;
		return load( filename, scene );
	}

	/**
	 * Returns false only when the file cannot be opened or read; once parsing starts it returns
	 * true. A truncated or malformed block instead throws NoSuchElementException from nextToken or
	 * NumberFormatException from a parse out of this method, after earlier blocks may already be
	 * in the scene.
	 */
	public boolean load( String filename, Scene scene ) {
		assert( scene != null );
		FileInputStream fis = null;
		String content = "";
		try
		{
			fis = new FileInputStream( filename );
		}
		catch (IOException e)
		{
			System.err.println( "(MMLoader) Couldn't load file: " + filename );
			return false;
		}
		FileChannel fc = fis.getChannel();
		try
		{
			// The buffer is sized from the channel length cast to int and filled by one read; its
			// backing array is then decoded below.
			ByteBuffer bb = ByteBuffer.allocate( (int) fc.size() );
			fc.read(bb);
			// Uses the platform default charset.
			content = new String(bb.array());
		}
		catch (IOException e)
		{
			System.err.println( "(MMLoader) Error allocation for file" );
			return false;
		}
		finally
		{
			// Closing in finally releases the stream on both the success path and the read-failure
			// return.
			try { fis.close(); } catch (IOException e) {}
		}

		// The writer must exist before the first writeString call below; with DEBUG off it stays
		// null and writeString never touches it.
		if( DEBUG ) {
			try {
				out = new FileWriter( new File("_vitamin_debug.txt") );
			} catch (IOException e) {}
		}

		System.out.println( "(MMLoader)  Loading file " + filename );
		writeString( "(MMLoader)  Loading file " + filename );

		if( DEBUG ) {
			System.out.println( "(MMLoader) Starting to parse mm file" );
		}
		writeString( "(MMLoader) Starting to parse mm file" );

		// Parse the string
		String delimiters = "\n";
		// Only '\n' splits lines, so blank lines vanish (StringTokenizer drops empty tokens), and
		// each token is one raw line that may still end in '\r'; the parser helpers strip it by
		// listing '\r' among their own delimiters.
		StringTokenizer tokenizer = new StringTokenizer(content, delimiters);
		// The six keyword checks are separate ifs tested in a fixed order each pass, not else-ifs.
		// When a block reads ahead for an optional LocalMatrix and finds none, that peeked line
		// stays in token and is tested only against the blocks below it in this pass; lines
		// matching no keyword are skipped.
		while( tokenizer.hasMoreTokens() ) {
			String token = tokenizer.nextToken();

			// Read Materials ---------------------------------------
			if( compare(token,"Material{") ) {
				if( DEBUG ) {
					System.out.println( "(MMLoader) Loading material" );
				}
				writeString( "\n_" + token );
				StandardMaterial mat = new StandardMaterial();
				Vector3 v;
				int ival;
				float fval;
				mat._type = Material.eMaterialType.STANDARD;

				// Every line of a block is taken with an unguarded nextToken, so lines must appear
				// exactly in this order; a wrong label is not skipped but makes readInt1 or
				// readFloat1 return -1 and readFloat3 return null.
				token = tokenizer.nextToken();
				String matName = readStringInQuotes( token );
				writeString( "MatName: " + matName );
				mat._name = matName;

				token = tokenizer.nextToken();
				ival = readInt1( token, "DoubleSided" );
				writeString( "doubleSided: " + ival );
				// Any nonzero value counts as double sided, including the -1 that readInt1 returns
				// on a label mismatch.
				if( ival != 0 ) mat._doubleSided = true;
				else mat._doubleSided = false;

				token = tokenizer.nextToken();
				fval = readFloat1( token, "Opacity" );
				writeString( "Opacity: " + fval );
				mat._opacity = fval;

				token = tokenizer.nextToken();
				fval = readFloat1( token, "Glossiness" );
				writeString( "Glossiness: " + fval );
				mat._glossiness = fval;

				token = tokenizer.nextToken();
				fval = readFloat1( token, "SpecularLevel" );
				writeString( "SpecularLevel: " + fval );
				mat._specularLevel = fval;

				token = tokenizer.nextToken();
				v = readFloat3( token, "Emissive" );
				writeString( "Emissive: " + v.x + ", " + v.y + ", " + v.z );
				mat._emissive.set( v, 1.0f );

				token = tokenizer.nextToken();
				v = readFloat3( token, "Ambient" );
				writeString( "Ambient: " + v.x + ", " + v.y + ", " + v.z );
				mat._ambient.set( v, 1.0f );

				token = tokenizer.nextToken();
				v = readFloat3( token, "Diffuse" );
				writeString( "Diffuse: " + v.x + ", " + v.y + ", " + v.z );
				mat._diffuse.set( v, 1.0f );

				token = tokenizer.nextToken();
				v = readFloat3( token, "Specular" );
				writeString( "Specular: " + v.x + ", " + v.y + ", " + v.z );
				mat._specular.set( v, 1.0f );

				token = tokenizer.nextToken();
				ival = readInt1( token, "Textures" );
				writeString( "Num Textures: " + ival );
				// This count drives the loop below, one line per texture; a -1 from a mismatched
				// label makes the loop run zero times.
				mat._numOfTextures = ival;

				for (int i = 0; i < ival; i++)
				{
					token = tokenizer.nextToken();
					// texture names
					String texName = readTextureNamesInQuotes(token);
					if (texName != null)
					{
						mat._texNames.add( texName );
						writeString( "  Texture Name : " + texName );
					}
				}

				if( DEBUG ) {
					System.out.println( "(MMLoader) Add material to scene" );
				}
				scene.addMaterial( mat );
			}

			// multimaterial ----------------------------
			if( compare(token,"MultiMaterial{") ) {
				if( DEBUG ) {
					System.out.println( "(MMLoader) Loading multimaterial" );
				}
				writeString( "\n_" + token );
				MultiMaterial mat = new MultiMaterial();
				int ival;
				mat._type = Material.eMaterialType.MULTI;

				token = tokenizer.nextToken();
				String mmatName = readStringInQuotes( token );
				writeString( "MultiMat Name: " + mmatName );
				mat._name = mmatName;

				token = tokenizer.nextToken();
				ival = readInt1( token, "NumSubMaterials" );
				writeString( "NumSubMaterials: " + ival );
				mat._numSubMaterials = ival;

				// Each sub-material line is split on quotes and CR/LF, and the second piece is the
				// name: for a line such as  Sub: "Red"  the pieces are the text before the quote
				// and Red. A line with no quoted text throws NoSuchElementException.
				for (int kk = 0; kk < ival; kk++) {
					token = tokenizer.nextToken();

					// sub material names
					String mmatDelimiters = "\"\n\r";
					StringTokenizer mmatTokenizer = new StringTokenizer(token, mmatDelimiters);
					String mmatToken = null;

					mmatToken = mmatTokenizer.nextToken();
					mmatToken = mmatTokenizer.nextToken();

					mat._nameList.add( mmatToken );
					writeString( "MultiMat Name: " + mmatToken );
				}

				if( DEBUG ) {
					System.out.println( "(MMLoader) Add multimaterial to scene" );
				}
				scene.addMaterial( mat );
			}

			// read Light ------------------------------
			if( compare(token,"Light{") ) {
				if( DEBUG ) {
					System.out.println( "(MMLoader) Loading light" );
				}
				writeString( "\n_" + token );
				Light lit = new Light();
				Vector3 v;
				float fval;
				String ltype;

				token = tokenizer.nextToken();
				String lightName = readStringInQuotes( token );
				writeString( "Name: " + lightName );
				lit._name = lightName;

				token = tokenizer.nextToken();
				String lightParentName = readStringInQuotes( token );
				writeString( "ParentName: " + lightParentName );
				lit._parentName = lightParentName;

				// The optional LocalMatrix check reads a line ahead. If the label is absent, that
				// line is the Type read below.
				token = tokenizer.nextToken();
				if( compare(token,"  LocalMatrix:") ) {
					token = tokenizer.nextToken();
					String token1 = tokenizer.nextToken();
					String token2 = tokenizer.nextToken();
					String token3 = tokenizer.nextToken();
					Matrix localMat = readMatrix3x4(token, token1, token2, token3, true);
					lit._localMatrix = localMat;
					lit._position.reset();
					token = tokenizer.nextToken();
				}

				ltype = readStringInQuotes( token );
				writeString( "Type: " + ltype );
				// The three checks are independent; a type string matching none leaves _type as
				// Light's constructor set it.
				if( ltype.equals("LIGHT_OMNI") ) lit._type = Light.eLightTypes.LT_POINT;
				if( ltype.equals("LIGHT_DIRECTIONAL") ) lit._type = Light.eLightTypes.LT_DIRECTIONAL;
				if( ltype.equals("LIGHT_SPOT") ) lit._type = Light.eLightTypes.LT_SPOTLIGHT;
				writeString( "LightColor: " + lit._type );

				token = tokenizer.nextToken();
				v = readFloat3( token, "Color" );
				// The color is stored as the diffuse term with alpha fixed at 1.
				lit._diffuse.set( v.x, v.y, v.z, 1.0f );
				writeString( "LightColor: " + v.x + ", " + v.y + ", " + v.z );

				token = tokenizer.nextToken();
				v = readFloat3( token, "Direction" );
				// With SWAPYZ the file's y and z are exchanged, so (0, 1, 2) is stored as (0, 2,
				// 1); the trace line is written in the stored order.
				if( SWAPYZ ) {
					writeString( "LightDirection: " + v.x + ", " + v.z + ", " + v.y );
					lit._direction.set( v.x, v.z, v.y, 1.0f );
				} else {
					writeString( "LightDirection: " + v.x + ", " + v.y + ", " + v.z );
					lit._direction.set( v, 1.0f );
				}

				// Intensity and the lines through ShadowDensity are parsed only to move past them
				// and are traced; none of their values is stored on the light, and fval and ltype
				// serve as scratch.
				token = tokenizer.nextToken();
				fval = readFloat1( token, "Intensity" );
				writeString( "Intensity: " + fval );

				token = tokenizer.nextToken();
				fval = readFloat1( token, "SpotInnerAngle" );
				writeString( "SpotInnerAngle: " + fval );
				token = tokenizer.nextToken();
				fval = readFloat1( token, "SpotOuterAngle" );
				writeString( "SpotOuterAngle: " + fval );

				token = tokenizer.nextToken();
				ltype = readStringInQuotes( token );
				writeString( "ProjectionMap: " + ltype );

				token = tokenizer.nextToken();
				ltype = readStringInQuotes( token );
				writeString( "DecayType: " + ltype );

				token = tokenizer.nextToken();
				fval = readFloat1( token, "DecayRadius" );
				writeString( "DecayRadius: " + fval );

				token = tokenizer.nextToken();
				v = readFloat3( token, "ShadowColor" );
				writeString( "ShadowColor: " + v.x + ", " + v.y + ", " + v.z );

				token = tokenizer.nextToken();
				fval = readFloat1( token, "ShadowDensity" );
				writeString( "ShadowDensity: " + fval );

				if( DEBUG ) {
					System.out.println( "(MMLoader) Add light to scene" );
				}
				scene.addLight( lit );
			}

			// read Camera ------------------------------
			if( compare(token,"Camera{") ) {
				if( DEBUG ) {
					System.out.println( "(MMLoader) Loading camera" );
				}
				writeString( "\n_" + token );
				Camera cam = new Camera();
				Vector3 v;
				float fval;

				token = tokenizer.nextToken();
				String camName = readStringInQuotes( token );
				writeString( "Name: " + camName );
				cam._name = camName;

				token = tokenizer.nextToken();
				String camParentName = readStringInQuotes( token );
				writeString( "ParentName: " + camParentName );

				cam._parentName = camParentName;

				token = tokenizer.nextToken();
				// The position is copied from _M[12..14] of the converted matrix; readMatrix3x4
				// places the fourth matrix line in those slots before conversion.
				if( compare(token,"  LocalMatrix:") ) {
					token = tokenizer.nextToken();
					String token1 = tokenizer.nextToken();
					String token2 = tokenizer.nextToken();
					String token3 = tokenizer.nextToken();
					Matrix localMat = readMatrix3x4(token, token1, token2, token3, true);
					cam._localMatrix = localMat;
					cam._position.x = cam._localMatrix._M[12];
					cam._position.y = cam._localMatrix._M[13];
					cam._position.z = cam._localMatrix._M[14];
					token = tokenizer.nextToken();
				}

				String camType = readStringInQuotes( token );
				writeString( "Camera Type: " + camType );
				cam._type = camType;

				token = tokenizer.nextToken();
				fval = readFloat1( token, "FOV" );
				writeString( "FOV: " + fval );
				cam._fovy = fval;

				token = tokenizer.nextToken();
				fval = readFloat1( token, "Near" );
				writeString( "NearPlane: " + fval );
				cam._nearPlane = fval;

				token = tokenizer.nextToken();
				fval = readFloat1( token, "Far" );
				writeString( "FarPlane: " + fval );
				cam._farPlane = fval;

				token = tokenizer.nextToken();
				v = readFloat3( token, "Direction" );
				// Same y/z exchange as the light direction, stored as a three-component vector.
				if( SWAPYZ ) {
					writeString( "CamDirection: " + v.x + ", " + v.z + ", " + v.y );
					cam._dir.set( v.x, v.z, v.y );
				} else {
					writeString( "CamDirection: " + v.x + ", " + v.y + ", " + v.z );
					cam._dir.set( v );
				}

				token = tokenizer.nextToken();
				String tName = readStringInQuotes( token );
				writeString( "Target Name: " + tName );
				cam._targetName = tName;

				token = tokenizer.nextToken();
				String tParentName = readStringInQuotes( token );
				writeString( "Target ParentName: " + tParentName );
				cam._targetParentName = tParentName;

				// Unlike the other LocalMatrix checks, this one reads no further line afterwards,
				// so token is left at the last matrix row, or at the peeked line when there was no
				// matrix.
				token = tokenizer.nextToken();
				if( compare(token,"  LocalMatrix:") ) {
					token = tokenizer.nextToken();
					String token1 = tokenizer.nextToken();
					String token2 = tokenizer.nextToken();
					String token3 = tokenizer.nextToken();
					Matrix localMat = readMatrix3x4(token, token1, token2, token3, true);
					cam._targetLocalMatrix = localMat;
					cam._target.x = cam._targetLocalMatrix._M[12];
					cam._target.y = cam._targetLocalMatrix._M[13];
					cam._target.z = cam._targetLocalMatrix._M[14];
				}

				cam._position.reset();
				cam._target.reset();

				if( DEBUG ) {
					System.out.println( "(MMLoader) Add camera to scene" );
				}
				scene.addCamera( cam );
			}

			// read Helper ------------------------------
			if( compare(token,"Helper{") ) {
				if( DEBUG ) {
					System.out.println( "(MMLoader) Loading helper" );
				}
				writeString( "\n_" + token );
				Helper help = new Helper();
				String name;
				help._type = Object.eObjectType.HELPER;

				token = tokenizer.nextToken();
				name = readStringInQuotes( token );
				writeString( "Name: " + name );
				help._name = name;

				token = tokenizer.nextToken();
				name = readStringInQuotes( token );
				writeString( "ParentName: " + name );
				help._parentName = name;

				token = tokenizer.nextToken();
				// When LocalMatrix is absent, the peeked line stays in token and only the Mesh
				// check below sees it in this pass.
				if( compare(token,"  LocalMatrix:") ) {
					token = tokenizer.nextToken();
					String token1 = tokenizer.nextToken();
					String token2 = tokenizer.nextToken();
					String token3 = tokenizer.nextToken();
					Matrix localMat = readMatrix3x4(token, token1, token2, token3, true);
					help._localMatrix = localMat;
				}

				if( DEBUG ) {
					System.out.println( "(MMLoader) Add helper to scene" );
				}
				scene.addHelper( help );
			}


			// read mesh ------------------------------
			if( compare(token,"Mesh{") ) {
				if( DEBUG ) {
					System.out.println( "(MMLoader) Loading mesh" );
				}
				writeString( "\n_" + token );
				Mesh mesh = new Mesh();
				int ival;
				mesh._type = Object.eObjectType.MESH;

				token = tokenizer.nextToken();
				String meshName = readStringInQuotes( token );
				writeString( "Name: " + meshName );
				mesh._name = meshName;

				token = tokenizer.nextToken();
				String meshParentName = readStringInQuotes( token );
				writeString( "ParentName: " + meshParentName );

				mesh._parentName = meshParentName;

				token = tokenizer.nextToken();
				if( compare(token,"  LocalMatrix:") ) {
					token = tokenizer.nextToken();
					String token1 = tokenizer.nextToken();
					String token2 = tokenizer.nextToken();
					String token3 = tokenizer.nextToken();
					Matrix localMat = readMatrix3x4(token, token1, token2, token3, true);
					mesh._localMatrix = localMat;
					token = tokenizer.nextToken();
				}

				String meshMatName = readStringInQuotes( token );
				writeString( "Material Name: " + meshMatName );
				mesh._matName = meshMatName;

				token = tokenizer.nextToken();
				// The channel count is only checked and traced; readVertexData always reads
				// exactly one u,v pair per vertex.
				ival = readInt1( token, "NumTexChannels" );
				writeString( "NumTexChannels: " + ival );

				// only one texcoord set per mesh is supported
				if( ival > 1 ) {
					System.err.println( "(MMLoader) Warning: " + filename + " mesh has more than 1 tex channels. we do not support it!!" );
				}


				// Calculate scaling
				Vector3 row1 = new Vector3( mesh._localMatrix._M[0], mesh._localMatrix._M[1], mesh._localMatrix._M[2] );
				Vector3 row2 = new Vector3( mesh._localMatrix._M[4], mesh._localMatrix._M[5], mesh._localMatrix._M[6] );
				Vector3 row3 = new Vector3( mesh._localMatrix._M[8], mesh._localMatrix._M[9], mesh._localMatrix._M[10] );
				// Only the sign of this triple product of the upper 3x3 rows is used, and it picks
				// the index order of every triangle below; it reads mesh._localMatrix whether or
				// not this block set it from a LocalMatrix line.
				Vector3 cross = Vector3.cross( row2, row1 );
				float scaling = cross.dot( row3 );

                // left handed matrix to right handed gl
				// Triangles -----------------
				token = tokenizer.nextToken();
				ival = readInt1( token, "Triangles" );
				writeString( "Triangles: " + ival );
				for (int i = 0; i < ival; i++)
				{
					token = tokenizer.nextToken();
					Vector4 v4 = readFaceData( token );
					// right handed gl
					if( scaling < 0 ) {
						writeString( (int)v4.z + " " + (int)v4.y + " " + (int)v4.x + " " + (int)v4.w );
						Triangle t = new Triangle( (int)v4.z, (int)v4.y, (int)v4.x );
						t._matId = (int)v4.w;
						mesh.addTriangle( t );
					// left handed d3d
					} else {
						Triangle t = new Triangle( (int)v4.x, (int)v4.y, (int)v4.z );
						t._matId = (int)v4.w;
						mesh.addTriangle( t );
					}
				}

				// Vertices ---------------------------
				token = tokenizer.nextToken();
				ival = readInt1( token, "Vertices" );
				writeString( "Vertices: " + ival );
				for (int i = 0; i < ival; i++)
				{
					token = tokenizer.nextToken();
					// Axis swap and v handling already happened in readVertexData, so the values
					// copied here are final; vertices are added in file order, with the file's
					// index kept in _index.
					MMVertex vert = readVertexData( token );
					Vertex v = new Vertex();

					v._index = vert.index;

					// Read vertex position
					v._position.set( vert.pos );

					// Read vertex normal
					v._normal.set( vert.norm );

                    // Read vertex color
                    v._color.set( vert.color, 1.0f );

					// Read vertex texture coordinates
					v._texCoord.set( vert.texcoord.x, vert.texcoord.y );

					writeString( v._index + "-- " + v._position.x + " " + v._position.y + " " + v._position.z + " " +
							v._normal.x + " " + v._normal.y + " " + v._normal.z + " " +
							v._color.x + " " + v._color.y + " " + v._color.z + " " +
							v._texCoord.x + " " + v._texCoord.y );

					mesh.addVertex( v );
				}

				// Normals are marked present because every vertex line carries one; tangents are
				// not read from the file.
				mesh._hasNormals = true;
				mesh._hasTangents = false;
				mesh._isVisible = true;

				if( DEBUG ) {
					System.out.println( "(MMLoader) Add mesh to scene" );
				}
				scene.addMesh( mesh );
			}
		}

		System.out.println( "(MMLoader)  Processing scene..." );
		// Runs once after every block has been added, so it sees the complete scene; it is not
		// reached when an exception leaves the loop.
		scene.process();
		System.out.println( "(MMLoader)  Finished loading: "   + filename );

		return true;
	}

	/**
	 * Returns the fourth piece of the line split on quotes and CR/LF. For  T: "a" "b"  the pieces
	 * are the label text, a, the space between the quoted values, and b, so b is returned. Fewer
	 * than four pieces throws NoSuchElementException, so this never returns null.
	 */
	String readTextureNamesInQuotes( String token ) {
		// texture names
		String namesDelimiters = "\"\n\r";
		StringTokenizer namesTokenizer = new StringTokenizer( token, namesDelimiters );
		String namesToken = null;
		namesToken = namesTokenizer.nextToken();
		namesToken = namesTokenizer.nextToken();
		namesToken = namesTokenizer.nextToken();
		namesToken = namesTokenizer.nextToken();
		return namesToken;
	}

	/**
	 * Expects twelve whitespace-separated numbers: an integer index, then three each for position,
	 * normal and color, then one u,v pair. A shorter line throws NoSuchElementException and a
	 * non-number throws NumberFormatException; position and normal get the same y/z exchange under
	 * SWAPYZ.
	 */
	MMVertex readVertexData( String token ) {
		String Delimiters = " \n\r";
		StringTokenizer Tokenizer = new StringTokenizer( token, Delimiters );
		int idx = Integer.parseInt( Tokenizer.nextToken() );
		float px = Float.parseFloat( Tokenizer.nextToken() );
		float py = Float.parseFloat( Tokenizer.nextToken() );
		float pz = Float.parseFloat( Tokenizer.nextToken() );
		float nx = Float.parseFloat( Tokenizer.nextToken() );
		float ny = Float.parseFloat( Tokenizer.nextToken() );
		float nz = Float.parseFloat( Tokenizer.nextToken() );
		float r = Float.parseFloat( Tokenizer.nextToken() );
		float g = Float.parseFloat( Tokenizer.nextToken() );
		float b = Float.parseFloat( Tokenizer.nextToken() );
		float u0 = Float.parseFloat( Tokenizer.nextToken() );
		float v0 = Float.parseFloat( Tokenizer.nextToken() );

		MMVertex v = new MMVertex();
		v.index = idx;
		if( SWAPYZ ) {
			// ZY SWAPPED
			v.pos.set( px, pz, py );
		} else {
			v.pos.set( px, py, pz );
		}
		if( SWAPYZ ) {
			// ZY SWAPPED
			v.norm.set( nx, nz, ny );
		} else {
			v.norm.set( nx, ny, nz );
		}
		v.color.set( r, g, b );
		// With FLIPV true, the default, v is kept as read; only when it is false does v become 1 -
		// v, so 0.25 becomes 0.75.
		if( FLIPV ) {
			v.texcoord.set( u0, v0 );
		} else {
			// FLIP V
			v.texcoord.set( u0, 1.0f - v0 );
		}

		return v; 
	}

	/**
	 * Parses four whitespace-separated integers: three vertex indices, then the material id that
	 * the mesh block stores on the triangle.
	 */
	Vector4 readFaceData( String token ) {
		String Delimiters = " \n\r";
		StringTokenizer Tokenizer = new StringTokenizer( token, Delimiters );
		int x	=	Integer.parseInt( Tokenizer.nextToken() );
		int y	=	Integer.parseInt( Tokenizer.nextToken() );
		int z	=	Integer.parseInt( Tokenizer.nextToken() );
		int w	=	Integer.parseInt( Tokenizer.nextToken() );
		Vector4 v = new Vector4(x, y, z, w);
		return v;
	}

	/**
	 * Returns the text inside the first pair of quotes, the second piece after splitting on quotes
	 * and CR/LF: for  Name: "Box01"  it returns Box01. A line with no quotes, or with an empty
	 * pair "" whose empty piece StringTokenizer skips, yields null rather than throwing.
	 */
	String readStringInQuotes( String token ) {
		String namesDelimiters = "\"\n\r";
		StringTokenizer namesTokenizer = new StringTokenizer( token, namesDelimiters );
		String namesToken = null;

		try {
			namesToken = namesTokenizer.nextToken();
		} catch( NoSuchElementException e ) {
			return null;
		}
		try {
			namesToken = namesTokenizer.nextToken();
		} catch( NoSuchElementException e ) {
			return null;
		}
		return namesToken;
	}

	/**
	 * Splits on spaces, colons and CR/LF, so "  Textures: 3\r" gives Textures and 3 and returns 3.
	 * Returns -1 when the first word differs from desc or the value fails to parse, printing the
	 * parse error; a label with no value throws NoSuchElementException.
	 */
	int readInt1( String token, String desc ) {
		String Delimiters = " :\n\r";
		StringTokenizer Tokenizer = new StringTokenizer( token, Delimiters );
		String Token = Tokenizer.nextToken();
		if( !Token.equals(desc) )
			return -1;
		Token = Tokenizer.nextToken();

		int val = -1;
		try {
			val = Integer.parseInt( Token );
		} catch ( NumberFormatException e ) {
			println( e.toString() );
		}
		return val;
	}

	/**
	 * Same label check as readInt1, but returns null on a mismatch and lets parse errors
	 * propagate; the three integers go into a Vector3.
	 */
	Vector3 readInt3( String token, String desc ) {
		String Delimiters = " :\n\r";
		StringTokenizer Tokenizer = new StringTokenizer( token, Delimiters );
		String Token = Tokenizer.nextToken();
		if( !Token.equals(desc) )
			return null;
		int x = Integer.parseInt( Tokenizer.nextToken() );
		int y = Integer.parseInt( Tokenizer.nextToken() );
		int z = Integer.parseInt( Tokenizer.nextToken() );
		Vector3 v = new Vector3(x, y, z);
		return v;
	}

	/**
	 * Four-value form of readInt3: null on a label mismatch, parse errors propagate.
	 */
	Vector4 readInt4( String token, String desc ) {
		String Delimiters = " :\n\r";
		StringTokenizer Tokenizer = new StringTokenizer( token, Delimiters );
		String Token = Tokenizer.nextToken();
		if( !Token.equals(desc) )
			return null;
		int x = Integer.parseInt( Tokenizer.nextToken() );
		int y = Integer.parseInt( Tokenizer.nextToken() );
		int z = Integer.parseInt( Tokenizer.nextToken() );
		int w = Integer.parseInt( Tokenizer.nextToken() );
		Vector4 v = new Vector4(x, y, z, w);
		return v;
	}

	/**
	 * Returns -1 on a label mismatch, which the caller cannot tell apart from a real -1 in the
	 * file; parse errors are not caught.
	 */
	float readFloat1( String token, String desc ) {
		String Delimiters = " :\n\r";
		StringTokenizer Tokenizer = new StringTokenizer( token, Delimiters );
		String Token = Tokenizer.nextToken();
		if( !Token.equals(desc) )
			return -1;
		float val = Float.parseFloat( Tokenizer.nextToken() );
		return val;
	}

	/**
	 * Reads two floats after the label into x and y of a Vector3, with z fixed at 0.
	 */
	Vector3 readFloat2( String token, String desc ) {
		String Delimiters = " :\n\r";
		StringTokenizer Tokenizer = new StringTokenizer( token, Delimiters );
		String Token = Tokenizer.nextToken();
		if( !Token.equals(desc) )
			return null;
		float x = Float.parseFloat( Tokenizer.nextToken() );
		float y = Float.parseFloat( Tokenizer.nextToken() );
		Vector3 v = new Vector3(x, y, 0.0f);
		return v;
	}

	/**
	 * Returns null on a label mismatch; the three floats become x, y, z in file order with no axis
	 * swap, and callers apply SWAPYZ where they need it.
	 */
	Vector3 readFloat3( String token, String desc ) {
		String Delimiters = " :\n\r";
		StringTokenizer Tokenizer = new StringTokenizer( token, Delimiters );
		String Token = Tokenizer.nextToken();
		if( !Token.equals(desc) )
			return null;
		float x = Float.parseFloat( Tokenizer.nextToken() );
		float y = Float.parseFloat( Tokenizer.nextToken() );
		float z = Float.parseFloat( Tokenizer.nextToken() );
		Vector3 v = new Vector3(x, y, z);
		return v;
	}

	// Matrix's are row major and transposed
	Matrix readMatrix3x4( String token0, String token1, String token2, String token3, boolean convertMat ) {
		String Delimiters = " \n\r";
		StringTokenizer Tokenizer = new StringTokenizer( token0, Delimiters );
		float m0  = Float.parseFloat( Tokenizer.nextToken() );
		float m1  = Float.parseFloat( Tokenizer.nextToken() );
		float m2  = Float.parseFloat( Tokenizer.nextToken() );
		float m3 = 0.0f;

		Tokenizer = new StringTokenizer( token1, Delimiters );
		float m4  = Float.parseFloat( Tokenizer.nextToken() );
		float m5  = Float.parseFloat( Tokenizer.nextToken() );
		float m6  = Float.parseFloat( Tokenizer.nextToken() );
		float m7 = 0.0f;

		Tokenizer = new StringTokenizer( token2, Delimiters );
		float m8  = Float.parseFloat( Tokenizer.nextToken() );
		float m9  = Float.parseFloat( Tokenizer.nextToken() );
		float m10  = Float.parseFloat( Tokenizer.nextToken() );
		float m11 = 0.0f;

		Tokenizer = new StringTokenizer( token3, Delimiters );
		float m12  = Float.parseFloat( Tokenizer.nextToken() );
		float m13  = Float.parseFloat( Tokenizer.nextToken() );
		float m14  = Float.parseFloat( Tokenizer.nextToken() );
		float m15 = 1.0f;

		Matrix m = new Matrix();

		m._M[0]  = m0;
		m._M[1]  = m1;
		m._M[2]  = m2;
		m._M[3] = m3;

		m._M[4]  = m4;
		m._M[5]  = m5;
		m._M[6]  = m6;
		m._M[7] = m7;

		m._M[8]  = m8;
		m._M[9]  = m9;
		m._M[10] = m10;
		m._M[11] = m11;

		m._M[12] = m12;
		m._M[13] = m13;
		m._M[14] = m14;
		m._M[15] = m15;

		// Every call in load passes true. The conversion matrix sets entries 0-2 to 1, 0, 0,
		// entries 4-6 to 0, 0, -1 and entries 8-10 to 0, 1, 0; its other slots keep what new
		// Matrix() gives, and mulColumnMajor produces the returned matrix.
		if( convertMat == true ) {
			// Column-major matrix
			Matrix convert = new Matrix();
			convert._M[0] = 1.0f;
			convert._M[1] = 0.0f;
			convert._M[2] = 0.0f;
			convert._M[4] = 0.0f;
			convert._M[5] = 0.0f;
			convert._M[6] = -1.0f;
			convert._M[8] = 0.0f;
			convert._M[9] = 1.0f;
			convert._M[10] = 0.0f;
			m = m.mulColumnMajor( convert );
		}

		return m;
	}

	// Matrix's are row major and transposed
	Matrix readMatrix3x4_2( String token0, String token1, String token2, String token3, boolean convertMat ) {
		// Builds the same padded matrix as readMatrix3x4 but ignores convertMat and never applies
		// the conversion.
		String Delimiters = " \n\r";
		StringTokenizer Tokenizer = new StringTokenizer( token0, Delimiters );
		float m0  = Float.parseFloat( Tokenizer.nextToken() );
		float m1  = Float.parseFloat( Tokenizer.nextToken() );
		float m2  = Float.parseFloat( Tokenizer.nextToken() );
		float m3 = 0.0f;

		Tokenizer = new StringTokenizer( token1, Delimiters );
		float m4  = Float.parseFloat( Tokenizer.nextToken() );
		float m5  = Float.parseFloat( Tokenizer.nextToken() );
		float m6  = Float.parseFloat( Tokenizer.nextToken() );
		float m7 = 0.0f;

		Tokenizer = new StringTokenizer( token2, Delimiters );
		float m8  = Float.parseFloat( Tokenizer.nextToken() );
		float m9  = Float.parseFloat( Tokenizer.nextToken() );
		float m10  = Float.parseFloat( Tokenizer.nextToken() );
		float m11 = 0.0f;

		Tokenizer = new StringTokenizer( token3, Delimiters );
		float m12  = Float.parseFloat( Tokenizer.nextToken() );
		float m13  = Float.parseFloat( Tokenizer.nextToken() );
		float m14  = Float.parseFloat( Tokenizer.nextToken() );
		float m15 = 1.0f;

		Matrix m = new Matrix();

		m._M[0]  = m0;
		m._M[1]  = m1;
		m._M[2]  = m2;
		m._M[3] = m3;

		m._M[4]  = m4;
		m._M[5]  = m5;
		m._M[6]  = m6;
		m._M[7] = m7;

		m._M[8]  = m8;
		m._M[9]  = m9;
		m._M[10] = m10;
		m._M[11] = m11;

		m._M[12] = m12;
		m._M[13] = m13;
		m._M[14] = m14;
		m._M[15] = m15;

		return m;
	}

	boolean compare( String str1, String str2 ) {
		// Lines are split on '\n' only, so a keyword line of a CRLF file still carries its trailing
		// carriage return; an LF-only line matches without it.
		if( str1.equals(str2 + '\r') || str1.equals(str2) ) {
			return true;
		}
		return false;
	}

	/**
	 * Each traced line gets a trailing space before its newline. It writes only when DEBUG is on,
	 * relying on out having been opened in load; write errors are dropped.
	 */
	void writeString( String content ) {
		if( DEBUG ) {
			try {
				content += " ";
				out.write( content + "\n"  );
			} catch (IOException e) {}
		}
	}

	/**
	 * Prints to standard output regardless of DEBUG; readInt1 uses it to report parse errors.
	 */
	void println( String str ) {
		System.out.println( str );
	}

	// Conversion config
	private boolean SWAPYZ = false;
	/**
	 * No setter in this class, so the value stays true and v is kept as read.
	 */
	private boolean FLIPV = true;
	/**
	 * Static and false, so tracing and the debug file are off for every instance unless this value
	 * changes.
	 */
	private static boolean DEBUG = false;

	FileWriter out;
	GL _gl;
}
