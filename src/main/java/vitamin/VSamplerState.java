/*
 * Groups texture sampling settings (filters, wrap mode per axis, anisotropy, LOD) as plain GL enum
 * values; _lod is 1 from every constructor.
 */
package vitamin;

import javax.media.opengl.GL;

public class VSamplerState
{
// ____________________  VARIABLES
    public int  _minFilter;
    public int  _magFilter;
    public int  _wrapS;        
    public int  _wrapT;
    public int  _wrapR;
    public int	_anisotropy;
    public float _lod;
    
// _____________________ CONSTRUCTOR
    public VSamplerState()
    {
        _minFilter = GL.GL_LINEAR;
        _magFilter = GL.GL_LINEAR;
        _wrapS = GL.GL_REPEAT;
        _wrapT = GL.GL_REPEAT;
        _wrapR = GL.GL_REPEAT;
        _anisotropy = 16;
        _lod = 1;
    }

// ______________________ CONSTRUCTOR
    public VSamplerState(int min, int mag, int wraps, int wrapt)
    {
        _minFilter = min;
        _magFilter = mag;
        _wrapS = wraps;
        _wrapT = wrapt;
        // No R wrap mode or anisotropy is given here, so both are marked -1.
        _wrapR = -1;
        _anisotropy = -1;
        _lod = 1;
    }  
// ____________________
    public VSamplerState(int wrapS, int wrapT, int wrapR, int minFilter, int magFilter, int aniso)
    {
        // Unlike the four-argument constructor, wrap modes come before filters in this parameter
        // list.
        _anisotropy = aniso;
        _lod = 1;
        _magFilter = magFilter;
        _minFilter = minFilter;
        _wrapR = wrapR;
        _wrapS = wrapS;
        _wrapT = wrapT;
    }    
}
