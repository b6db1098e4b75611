/*
 * Counts calls to increseCount and calls aVerTise.setView() when the count equals the size of
 * adInfoslist; later calls pass that size and trigger nothing.
 */
package cn.cydatix.t.components;

import cn.cydatix.t.cache.ADInfo;
import cn.cydatix.t.tool.AVerTise;

import java.util.List;

public class AdCounterListener {
    public int count= 0;
    public List<ADInfo> adInfoslist;
    public AVerTise aVerTise;
    public AdCounterListener(List<ADInfo> adInfoslist,AVerTise aVerTise){
        this.aVerTise = aVerTise;
        this.adInfoslist = adInfoslist;
    }
    public void increseCount(){
        count++;
        if(adInfoslist.size() == count){
            aVerTise.setView();
        }
    }
}
