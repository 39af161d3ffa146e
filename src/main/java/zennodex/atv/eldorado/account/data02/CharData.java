/*
 * Holds one owned character as four saved values (id, curLvl, maxLvl and exp) plus fields derived
 * from them. Each constructor and both setData overloads end in setData(), which looks up the
 * design and recomputes the derived fields. levelUp and evolution change the saved values and then
 * rerun it. toString writes the four values colon-joined, in the order the String[] constructor
 * reads them back.
 */
package zennodex.atv.eldorado.account.data02;

import zennodex.atv.eldorado.CalDefine;
import zennodex.atv.eldorado.character.CharDesign;
import zennodex.atv.eldorado.character.CharManager;
import zennodex.rgui.define.Define;

public class CharData
{
    public String   id;
    public int      intID;
    public int      curLvl;
    public int      maxLvl;
    public int      exp;

    public boolean isNew;

    public CharDesign   charDesign;

    public int  maxExp;

    public int  cost;

    public int  ap;
    public int  hp;

    public long sellCost;

    public int  evolLvl;
    public long evolCost;

    public CharData(String _id, int _curLvl, int _maxLvl, int _exp)
    {
        this.id     =   _id;
        this.curLvl =   _curLvl;
        this.maxLvl =   _maxLvl;
        this.exp    =   _exp;

        this.setData();
    }

    /**
     * Takes the colon-split toString form; an array shorter than four, or a non-numeric level or
     * exp, throws.
     */
    public CharData(String[] _param)
    {
        this(
                _param[0],
                Integer.valueOf(_param[1]),
                Integer.valueOf(_param[2]),
                Integer.valueOf(_param[3])
        );
    }

    /**
     * Copies the four saved values only, so isNew starts false.
     */
    public CharData(CharData _copy)
    {
        this(
                _copy.id,
                _copy.curLvl,
                _copy.maxLvl,
                _copy.exp
        );
    }

    public CharData(int _id)
    {
        this.id      =   _id+"";
        this.curLvl  =   1;
        this.maxLvl  =   Define.charDesigns.get(_id).maxLevel;
        this.exp     =   0;

        this.setData();
    }

    public void setData(CharData _copy)
    {
        this.id      =   _copy.id;
        this.curLvl  =   _copy.curLvl;
        this.maxLvl  =   _copy.maxLvl;
        this.exp     =   _copy.exp;

        this.setData();
    }

    public void setData()
    {
        // id must be a decimal integer string, or valueOf throws NumberFormatException.
        this.intID = Integer.valueOf(this.id);
        this.charDesign = Define.charDesigns.get(this.intID);

        this.maxExp = CalDefine.getCharMaxExp(
                this.curLvl
        );

        this.cost = CalDefine.getCharMineral(
                this.intID,
                this.curLvl,
                this.maxLvl
        );

        // These calls take this, after intID, charDesign and the levels have been set above.
        this.ap = CalDefine.getCharAp(this);
        this.hp = CalDefine.getCharHp(this);

        this.sellCost = CalDefine.getGoldSell(this);

        // For example, star 2 gives evolLvl (2+3)*10 = 50 and evolCost 5000*2 = 10000.
        this.evolLvl    =   (this.charDesign.star + 3) * 10;
        this.evolCost   =   5000 * this.charDesign.star;
    }

    public int levelUp()
    {
        // At the cap nothing changes and exp is kept; otherwise exp restarts at 0 and the new
        // level's maxExp is returned.
        if(this.maxLvl == this.curLvl) return this.maxExp;

        this.curLvl ++;
        this.exp = 0;
        this.setData();

        return this.maxExp;
    }

    public boolean enableEvol()
    {
        // Needs full level exactly at evolLvl, so star 1 needs maxLvl 40.
        return this.curLvl == this.maxLvl && this.maxLvl == this.evolLvl;
    }

    public boolean isMaxEvol()
    {
        return CharManager.getEvolDesign(this.intID) == null;
    }

    public boolean isMaxLvl()
    {
        return this.curLvl == this.maxLvl;
    }

    public boolean evolution()
    {
        if(!this.enableEvol()) return false;

        CharDesign evolDesign = CharManager.getEvolDesign(this.intID);

        if(evolDesign != null)
        {
            // The evolved form restarts at level 1 with 0 exp and its own design's level cap.
            this.setData(new CharData(evolDesign.num));
            return true;
        }

        return false;
    }

    public void setNew(boolean _new)
    {
        this.isNew = _new;
    }

    @Override
    public String toString()
    {
        return this.id + ":" + this.curLvl+":"+this.maxLvl+":"+this.exp;
    }
}
