/*
 * Base for scenes; each constructor calls Init, after Build when an object is passed. Both run
 * before any subclass field initializers or constructor body.
 */
package weldavan.game.scene;

public abstract class SBase
{
    public SBase()
    {
        Init();
    }
    
    public SBase(Object obj)
    {
        Build(obj);
        Init();
    }
    
    public void Build(Object obj)
    {
        
    }
    
    public abstract void Init();
    
    public abstract void dispose();
    
    public abstract void update();
}
