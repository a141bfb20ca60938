package com.tencent.ysdk.framework.db;

/**
 * columns, groupBy and having have no setters, so they stay null. query then selects all columns
 * with no grouping.
 */
public class QueryArgs
{
  private String table;
  private String[] columns;
  private String selection;
  private String[] selectionArgs;
  private String groupBy;
  private String having;
  private String orderBy;
  private String limit;
  
  public String getTable()
  {
    return this.table;
  }
  
  public void setTable(String table)
  {
    this.table = table;
  }
  
  public void setSelectionArgs(String[] selectionArgs)
  {
    this.selectionArgs = selectionArgs;
  }
  
  public void setSelection(String selection)
  {
    this.selection = selection;
  }
  
  public String[] getColumns()
  {
    return this.columns;
  }
  
  public String getSelection()
  {
    return this.selection;
  }
  
  public void setOrderBy(String orderBy)
  {
    this.orderBy = orderBy;
  }
  
  /**
   * Passed as the raw LIMIT clause text, for example "10" or "5,10".
   */
  public void setLimit(String limit)
  {
    this.limit = limit;
  }
  
  public String[] getSelectionArgs()
  {
    return this.selectionArgs;
  }
  
  public String getGroupBy()
  {
    return this.groupBy;
  }
  
  public String getHaving()
  {
    return this.having;
  }
  
  public String getOrderBy()
  {
    return this.orderBy;
  }
  
  public String getLimit()
  {
    return this.limit;
  }
}
