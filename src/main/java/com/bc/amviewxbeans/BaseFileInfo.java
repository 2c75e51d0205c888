/*
 * Maps coordinates through a file's insertion transform, one axis at a time: forward conversion
 * gives scale times value plus offset, and the BackConvert methods subtract the offset and then
 * divide by the scale. The constructor first replaces any scale below 1e-12 with 1.0, so zero or
 * negative scales never reach the division.
 */
package com.bc.amviewxbeans;

import com.cimmetry.core.PAN_CtlFileInfo;
import com.cimmetry.core.PAN_CtlPoint;

public class BaseFileInfo
{
    public PAN_CtlFileInfo m_fileInfo;
    public PAN_CtlFileInfo GetFileInfo ()
    {
    	return m_fileInfo;
    }
    public BaseFileInfo(PAN_CtlFileInfo fileInfo)
    {
      m_fileInfo = fileInfo;
      // For example, a scale.x of 0 or -2 becomes 1.0. The new value is written into the insertion
      // returned by getInsertion.
      if (this.m_fileInfo.getInsertion().scale.x < 1e-12)
      {
          this.m_fileInfo.getInsertion().scale.x = 1.0D;
      }
      
      if (this.m_fileInfo.getInsertion().scale.y < 1e-12)
      {
          this.m_fileInfo.getInsertion().scale.y = 1.0D;
      }
    }
    
    public PAN_CtlPoint GetOffset()
    {
      return this.m_fileInfo.getInsertion().offset;
    }
    
    public PAN_CtlPoint GetScale()
    {
      return this.m_fileInfo.getInsertion().scale;
    }
    
    /**
     * With scale.x 2 and offset.x 10, an input of 5 gives 2*5+10 = 20.
     */
    public double ConvertXCoord(double dbVal)
    {
      double dbRes = 0.0D;
      
      dbRes = this.m_fileInfo.getInsertion().scale.x * dbVal + this.m_fileInfo.getInsertion().offset.x;
      
      return dbRes;
    }
    
    public double ConvertYCoord(double dbVal)
    {
      double dbRes = 0.0D;
      
      dbRes = this.m_fileInfo.getInsertion().scale.y * dbVal + this.m_fileInfo.getInsertion().offset.y;
      
      return dbRes;
    }
    
    /**
     * This undoes ConvertYCoord: with scale.y 2 and offset.y 10, an input of 20 gives (20-10)/2 =
     * 5.
     */
    public double BackConvertYCoord(double dbVal)
    {
      double dbRes = dbVal;

      dbRes -= this.m_fileInfo.getInsertion().offset.y;
        

      dbRes /= this.m_fileInfo.getInsertion().scale.y;
        
      return dbRes;
    }
    
    public double BackConvertXCoord(double dbVal)
    {
      double dbRes = dbVal;
      
      dbRes -= this.m_fileInfo.getInsertion().offset.x;
        
      // The constructor keeps scale.x at 1e-12 or more, so this division never divides by zero.
      dbRes /= this.m_fileInfo.getInsertion().scale.x;
        
      return dbRes;
    }
}
