package eet.evar.net.messagepkg;

import eet.evar.framework.bean.genericdao.GenericDao;

import java.util.List;

/**
 * 功能：接口配置类Dao
 */
public interface InterfaceConfigureDao extends GenericDao<InterfaceConfigure,String> {
    /**
     * 根据产品规格编码查询
     * @param productSpecId
     */
    List<InterfaceConfigure> findByProductSpecId(String productSpecId);

    /**
     * 根据命令编码查询
     * @param commandId
     * @return
     */
    List<InterfaceConfigure> findByCommandId(String commandId);

    /**
     * 根据产品规格编码与命令Id查询
     * @param productSpecId
     * @param commId
     * @return
     */
    List<InterfaceConfigure> findByProductSpecIdAndCommId(String productSpecId,String commId);
    
    /**
     * 根据产品规格编码、命令Id与状态查询
     * @param productSpecId
     * @param commId
     * @param state
     * @return
     */
    List<InterfaceConfigure> findByProductSpecIdAndCommIdAndState(String productSpecId,String commId, int state);
    /**
     * 根据产品规格编码与命令Id查询正常与测试状态接口
     * @param productSpecId
     * @param commId
     * @return
     */
    List<InterfaceConfigure> findByProductSpecIdAndCommIdAndStateNormalAndTesting(String productSpecId,String commId);
    
    List<InterfaceConfigure> findByAppPort(int appPort);
}
