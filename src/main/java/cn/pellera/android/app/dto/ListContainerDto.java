/*
 * Pairs a generic item list with an isEnd flag.
 */
package cn.pellera.android.app.dto;

import java.util.List;

/**
 *
 * 包含列表数据的DTO
 *
 */
public class ListContainerDto<T> extends DtoObject
{

    public boolean isEnd;

    public boolean isEnd()
    {
        return isEnd;
    }

    public void setIsEnd(boolean isEnd)
    {
        this.isEnd = isEnd;
    }

    public List<T> list;

    /**
     * The Datalist accessors read and write the public field list, so JSON from toString uses the
     * key list, not datalist.
     */
    public List<T> getDatalist()
    {
        return list;
    }

    public void setDatalist(List<T> datalist)
    {
        this.list = datalist;
    }

}
